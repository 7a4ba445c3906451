/*
 * Writes a numeric value to a Bluetooth characteristic, but only after the first connection state
 * emitted by the observe use case shows the module connected and ready. The listener only logs the
 * Boolean result or the error, so the write's outcome never reaches the caller.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.CMBTCharacteristic
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTListenerWithError
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.asFlow
import timber.log.Timber

class BluetoothSetCharacteristicValueUseCase @Inject constructor(
    private val bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase,
    private val cmbtAccess: CMBTAccess
) {

    suspend operator fun invoke(property: CMBTCharacteristic, value: Long) {
        // Writing is only allowed once the module is connected and ready; otherwise this throws.
        val connectionState = bluetoothObserveModuleConnectionStateUseCase.observeState().asFlow().first()
        // Only the first emitted state is checked, with no waiting for readiness; a failed check
        // surfaces to the caller as IllegalStateException.
        check(connectionState.moduleConnectedAndReady()) { "Module not connected!" }
        val service = cmbtAccess.serviceImmediate
        service.updateCharacteristic(property, value, object : CMBTListenerWithError<Boolean> {

            override fun onNext(value: Boolean) {
                // Here value is the listener's Boolean result, which shadows the Long parameter
                // being written.
                Timber.d("${property.getName()} updated to $value")
            }

            override fun onError(error: CMBTError) {
                Timber.e(error)
            }
        })
    }
}
