/*
 * Reads the module's firmware type as a flow. It takes one connection-state snapshot and fails the
 * flow if the module is not ready. Otherwise it forwards each value the immediate service's
 * listener delivers.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import javax.inject.Inject

class FirmwareTypeUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val cmbtAccess: CMBTAccess
) {
    operator fun invoke(): Flow<String> = callbackFlow<String> {
        val result = bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow().first()
        if (!result.moduleConnectedAndReady()) {
            throw IllegalStateException("Module not connected!")
        }
        // The listener runs outside the coroutine and cannot suspend, so it uses trySend.
        cmbtAccess.serviceImmediate.getFirmwareType(object : CMBTListener<String> {
            override fun onNext(value: String) {
                trySend(value)
            }
        })
        // This keeps the flow open after the request, so later listener values still reach the
        // collector until it cancels. Nothing is unregistered here.
        awaitClose { }
    }
}
