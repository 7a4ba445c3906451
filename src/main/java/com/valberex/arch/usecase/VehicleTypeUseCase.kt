/*
 * Emits vehicle type strings delivered by the service listener. It first checks the module's
 * current connection state once, then requests the type and forwards every listener callback into
 * the flow until the collector cancels.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTListener
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import javax.inject.Inject

@ExperimentalCoroutinesApi
class VehicleTypeUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val cmbtAccess: CMBTAccess
) {
    operator fun invoke(): Flow<String> {
        return callbackFlow {
            // Only the first connection state is read. If the module is not ready, the flow fails
            // before any request is made.
            val moduleResult = bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow().first()
            if(!moduleResult.moduleConnectedAndReady()) {
                throw IllegalStateException("Module not connected!")
            }

            cmbtAccess.getServiceImmediate().getVehicleType(object : CMBTListener<String> {
                override fun onNext(value: String) {
                    // trySend does not suspend. A value that the channel cannot accept is dropped,
                    // and the result is ignored.
                    trySend(value)
                }
            })
            // Keeps the flow open so later onNext calls can still be forwarded. Nothing is
            // released on close.
            awaitClose {

            }
        }
    }
}
