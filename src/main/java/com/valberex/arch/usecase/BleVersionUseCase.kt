/*
 * Builds a Flow of BLE version strings from the module. Collecting it first checks the connection
 * state, then registers a listener whose values are pushed downstream.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTListener
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.channels.awaitClose

class BleVersionUseCase @Inject constructor(
        private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
        private val cmbtAccess: CMBTAccess
) {

    operator fun invoke(): Flow<String> = callbackFlow {
        // first() reads a single state, so this check is not repeated if the connection drops
        // later.
        val moduleResult = bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow().first()
        if (!moduleResult.moduleConnectedAndReady()) {
            // Collection fails with this exception instead of emitting anything.
            throw IllegalStateException("Module not connected!")
        }

        cmbtAccess.getServiceImmediate().getBleVersion(object : CMBTListener<String> {

            override fun onNext(value: String) {
                trySend(value)
            }
        })
        // Keeps the flow open, so values keep arriving until the collector cancels.
        awaitClose {}
    }
}
