/*
 * MapBleEvent wrapping one VehicleLockStatusUseCase.LockStatusResult; equal results give equal
 * events.
 */
package com.valberex.arch.fragment.newmap

import com.valberex.arch.usecase.VehicleLockStatusUseCase

internal data class OnLockStatusChanged(val lockStatus: VehicleLockStatusUseCase.LockStatusResult) : MapBleEvent()
