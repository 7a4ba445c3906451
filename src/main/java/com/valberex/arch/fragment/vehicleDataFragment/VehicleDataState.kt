/*
 * Immutable vehicle data snapshot whose defaults report the lock as unavailable and lights and
 * assist as NotSupported, so change it with copy.
 */
package com.valberex.arch.fragment.vehicleDataFragment

import com.valberex.arch.usecase.VehicleLockStatusUseCase.LockStatusResult

data class VehicleDataState(
    val lockStatus: LockStatusResult = LockStatusResult.LockNotAvailable,
    val lightsStatus: ParameterStatus = NotSupported,
    val assistStatus: ParameterStatus = NotSupported
)
