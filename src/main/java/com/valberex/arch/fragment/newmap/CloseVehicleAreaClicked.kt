/*
 * NewMapEvent singleton without fields, matched by type or identity alone.
 */
package com.valberex.arch.fragment.newmap

object CloseVehicleAreaClicked : NewMapEvent()
