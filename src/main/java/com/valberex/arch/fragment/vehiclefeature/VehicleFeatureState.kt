/*
 * Feature screen state: the module connection status, null until set, and a metadata list that is
 * empty by default.
 */
package com.valberex.arch.fragment.vehiclefeature

import com.valberex.arch.data.MetaData
import com.valberex.bluetooth.library.CMBTService

data class VehicleFeatureState(
    val moduleConnectionState: CMBTService.CMBTServiceStatus? = null,
    val metadata: List<MetaData> = listOf()
)
