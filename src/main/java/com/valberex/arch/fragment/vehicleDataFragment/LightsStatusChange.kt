/*
 * Vehicle data event carrying a lights characteristic reading that may be null.
 */
package com.valberex.arch.fragment.vehicleDataFragment

import com.valberex.architecture.standinModels.Characteristic

data class LightsStatusChange(val it: Characteristic?) : VehicleDataEvent()
