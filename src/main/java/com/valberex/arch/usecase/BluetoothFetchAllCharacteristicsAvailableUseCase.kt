/*
 * Streams characteristic lists from the module as a Flow, but only if the module is connected and
 * ready when collection starts. Each collection reads one connection state, then registers a
 * listener with serviceImmediate whose lists are pushed into the flow until an error or the
 * collector ends it.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTListenerWithError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import timber.log.Timber
import javax.inject.Inject

class BluetoothFetchAllCharacteristicsAvailableUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val cmbtAccess: CMBTAccess
) {

    operator fun invoke(): Flow<List<CMBTCharacteristic>> = callbackFlow {
        // first() suspends until the state stream emits once, and only that snapshot is checked;
        // later disconnects are not observed by this flow.
        val isConnected =
            bluetoothObserveModuleConnectionStateUseCase
                .observeState()
                .asFlow()
                .first()

        if (!isConnected.moduleConnectedAndReady()) {
            throw IllegalStateException("Module not connected!")
        }

        cmbtAccess.serviceImmediate
            .getCharacteristics(
                object : CMBTListenerWithError<List<CMBTCharacteristic>> {
                    override fun onNext(characteristics: List<CMBTCharacteristic>) {
                        Timber.d("New characteristics: $characteristics")
                        // trySendBlocking blocks the listener's thread while the flow's buffer is
                        // full; the send result is ignored.
                        trySendBlocking(characteristics)
                    }

                    override fun onError(error: CMBTError) {
                        Timber.e(error)
                        cancel(CancellationException(javaClass.name, error))
                    }
                }
            )

        // Keeps the producer alive for further callbacks until the collector cancels or onError
        // cancels the scope.
        awaitClose()
    }
}
