/*
 * Payload-free NewMapEvent singleton, so every occurrence is the same object.
 */
package com.valberex.arch.fragment.newmap

object FindVehicleClicked : NewMapEvent()
