/*
 * Requests the value of one characteristic and exposes it as a Flow of app-level Characteristic
 * objects. Collection first checks one connection-state snapshot and fails if the module is not
 * connected and ready. Otherwise it asks serviceImmediate for the value, converts each reply with
 * convertCharacteristic and emits it until an error or the collector ends the flow.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.Characteristic
import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTListenerWithError
import com.valberex.bluetooth.library.CMBTProperty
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

class BluetoothFetchCharacteristicValueUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val cmbtAccess: CMBTAccess
) {

    operator fun invoke(characteristic: CMBTCharacteristic): Flow<Characteristic> = callbackFlow {
        val isConnected =
            bluetoothObserveModuleConnectionStateUseCase
                .observeState()
                .asFlow()
                .first()

        // Thrown before any listener is registered, so the collector receives this exception and
        // no request is sent.
        if (!isConnected.moduleConnectedAndReady()) {
            throw IllegalStateException("Module not connected!")
        }

        cmbtAccess.serviceImmediate
            .requestValueForCharacteristic(
                characteristic,
                object : CMBTListenerWithError<CMBTCharacteristic> {
                    override fun onNext(characteristic: CMBTCharacteristic) {
                        Timber.d("New characteristics: $characteristic")
                        // Conversion runs on the callback thread before sending, and
                        // trySendBlocking may block that thread while the buffer is full.
                        trySendBlocking(convertCharacteristic(characteristic))
                    }

                    override fun onError(error: CMBTError) {
                        Timber.e(error)
                        // Cancels the producer scope with the library error as cause, which also
                        // ends the awaitClose below.
                        cancel(CancellationException(javaClass.name, error))
                    }
                }
            )

        awaitClose()
    }

    /**
     * Maps the typed value to the matching Characteristic subtype, keeping the value and the
     * characteristic's getName(). The when is an expression with no else, so these four branches
     * must cover every subtype.
     */
    fun convertCharacteristic(characteristic: CMBTCharacteristic): Characteristic {
        return when (val typedValue = characteristic.getTypedValue()) {
            is CMBTProperty.CMBTTypedValue.CMBTLongValue -> {
                Characteristic.CharacteristicLong(
                    value = typedValue.value,
                    nameRes = characteristic.getName()
                )
            }

            is CMBTProperty.CMBTTypedValue.CMBTDoubleValue -> {
                Characteristic.CharacteristicDouble(
                    value = typedValue.value,
                    nameRes = characteristic.getName()
                )
            }

            is CMBTProperty.CMBTTypedValue.CMBTStringValue -> {
                Characteristic.CharacteristicString(
                    value = typedValue.value,
                    nameRes = characteristic.getName()
                )
            }

            is CMBTProperty.CMBTTypedValue.CMBTStateValue -> {
                // Both fields go through ?., so a null state value yields null for both the value
                // and the current-state name.
                Characteristic.CharacteristicState(
                    value = typedValue.value?.getValue(),
                    currentStateNameRes = typedValue.value?.getName(),
                    nameRes = characteristic.getName()
                )
            }
        }
    }
}
