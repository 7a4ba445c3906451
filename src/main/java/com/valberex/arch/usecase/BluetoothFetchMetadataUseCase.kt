/*
 * Builds a cold flow that first waits for the current module connection state and fails if that
 * state is not ready, then requests all metadata values from the service. Results arrive through a
 * listener. Each batch is converted entry by entry into MetaData variants and sent downstream. A
 * state-typed entry or a service error closes the flow with an exception, and awaitClose keeps the
 * producer running until it is closed or the collector cancels.
 */
package com.valberex.arch.usecase

import com.valberex.arch.data.MetaData
import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTListenerWithError
import com.valberex.bluetooth.library.CMBTMetadata
import com.valberex.bluetooth.library.CMBTProperty
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import timber.log.Timber

class BluetoothFetchMetadataUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val cmbtAccess: CMBTAccess,
) {

    operator fun invoke(): Flow<List<MetaData>> {
        return callbackFlow<List<MetaData>> {

            // fail with error right away if module is not connected and ready for action
            val result = bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow().first()
            // Throwing here fails the flow for the collector before any listener is registered, so
            // no metadata request is made when the module is removed or not CONNECTED.
            if (!result.moduleConnectedAndReady()) {
                throw IllegalStateException("Module not connected!")
            }


            cmbtAccess.serviceImmediate.getAllMetaDataWithValues(object : CMBTListenerWithError<List<CMBTMetadata>> {
                override fun onNext(value: List<CMBTMetadata>) {
                    Timber.d("New metadata: $value")
                    val data =  value.map {
                        when (val typedValue = it.getTypedValue()) {
                            is CMBTProperty.CMBTTypedValue.CMBTLongValue -> MetaData.MetaLong(typedValue.value, it.getName())
                            is CMBTProperty.CMBTTypedValue.CMBTDoubleValue -> MetaData.MetaDouble(typedValue.value, it.getName())
                            is CMBTProperty.CMBTTypedValue.CMBTStringValue -> MetaData.MetaString(typedValue.value, it.getName())
                            is CMBTProperty.CMBTTypedValue.CMBTStateValue -> {
                                // Closing the channel ends collection with this exception, and
                                // because map is inline, the return leaves onNext itself, so the
                                // partly converted batch is never sent.
                                this@callbackFlow.close(RuntimeException("metadata states not supported"))
                                return
                            }
                        }
                    }
                    // Blocks the listener's thread until the channel accepts the list; if the flow
                    // is already closed, the returned failure is ignored.
                    trySendBlocking(data)
                }

                // Errors are logged and close the flow with the error.
                override fun onError(error: CMBTError) {
                    Timber.e(error)
                    this@callbackFlow.close(error)
                }
            })

            // Keeps the producer suspended so later listener callbacks can still send; no cleanup
            // block is given.
            awaitClose()
        }
    }

}
