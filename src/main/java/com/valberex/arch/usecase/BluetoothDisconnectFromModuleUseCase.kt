/*
 * Ends the module connection by delegating to the wrapper's intentional disconnect.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTWrapper
import javax.inject.Inject

class BluetoothDisconnectFromModuleUseCase @Inject constructor(
        private val cmbtWrapper: CMBTWrapper
) {

    operator fun invoke() {
        cmbtWrapper.disconnectIntentionally()
    }
}
