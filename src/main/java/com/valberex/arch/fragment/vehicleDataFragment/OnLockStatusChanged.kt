/*
 * Vehicle data event wrapping a lock status result from VehicleLockStatusUseCase.
 */
package com.valberex.arch.fragment.vehicleDataFragment

import com.valberex.arch.usecase.VehicleLockStatusUseCase.LockStatusResult

data class OnLockStatusChanged(val lockStatus: LockStatusResult) : VehicleDataEvent()
