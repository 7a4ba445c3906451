/*
 * Reads the STM version over Bluetooth as a Flow. invoke takes the current module connection
 * state, fails the flow with IllegalStateException unless the module is connected and ready, then
 * requests the version and emits each value the listener delivers.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTListener
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow

class StmVersionUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val cmbtAccess: CMBTAccess
) {

    operator fun invoke(): Flow<String> = callbackFlow {
        val moduleConnectionState =
            bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow().first()
        if (!moduleConnectionState.moduleConnectedAndReady()) {
            throw IllegalStateException("Module not connected!")
        }

        cmbtAccess.serviceImmediate.getStmVersion(object : CMBTListener<String> {
            override fun onNext(value: String) {
                trySend(value)
            }
        })

        // Keeps the flow open after the request so that later listener callbacks can still be
        // sent; it ends only when the collector cancels.
        awaitClose { }
    }
}
