/*
 * Immutable map screen state. Its defaults describe a fresh screen that is waiting for a location,
 * with no vehicle position or update time known yet.
 */
package com.valberex.arch.fragment.newmap

import com.valberex.architecture.component.shared.LatLng

data class NewMapState(
    val waitingForLocation: Boolean = true,
    val followLocation: Boolean = false,
    val isMap3D: Boolean = false,
    val vehicleLocation: LatLng? = null,
    val vehicleLastUpdateTimestamp: Long? = null,
    val showProgressDialog: Boolean = false,
    val showVehicleLastUpdate: Boolean = false,
    val vehicleShownWithCamera: Boolean = false
)
