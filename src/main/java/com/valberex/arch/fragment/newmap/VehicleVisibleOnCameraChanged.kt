/*
 * NewMapEvent with a nullable visible flag, so it has three states: true, false or null.
 */
package com.valberex.arch.fragment.newmap

internal data class VehicleVisibleOnCameraChanged(val visible: Boolean?) : NewMapEvent()
