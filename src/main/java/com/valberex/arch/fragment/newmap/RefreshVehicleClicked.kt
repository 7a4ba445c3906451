/*
 * Singleton NewMapEvent with no payload; it can be matched by identity because only one exists.
 */
package com.valberex.arch.fragment.newmap

internal object RefreshVehicleClicked : NewMapEvent()
