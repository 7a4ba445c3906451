/*
 * Decides whether a Result means the module is usable. ModuleRemoved gives false, and
 * NewConnectionState gives true only when its status is CONNECTED.
 */
@file:JvmName("BluetoothObserveModuleConnectionStateUseCaseKt")

package com.valberex.arch.usecase

import com.valberex.bluetooth.library.CMBTService

fun BluetoothObserveModuleConnectionStateUseCase.Result.moduleConnectedAndReady(): Boolean {
    return this !is BluetoothObserveModuleConnectionStateUseCase.Result.ModuleRemoved &&
            (this !is BluetoothObserveModuleConnectionStateUseCase.Result.NewConnectionState || this.state == CMBTService.CMBTServiceStatus.CONNECTED)
}
