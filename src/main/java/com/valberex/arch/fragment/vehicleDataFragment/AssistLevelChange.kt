/*
 * Vehicle data event carrying an assist-level characteristic reading that may be null.
 */
package com.valberex.arch.fragment.vehicleDataFragment

import com.valberex.architecture.standinModels.Characteristic

data class AssistLevelChange(val it: Characteristic?) : VehicleDataEvent()
