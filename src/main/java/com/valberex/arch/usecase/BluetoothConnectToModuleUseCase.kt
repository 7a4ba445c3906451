/*
 * Connects to a Bluetooth module. It optionally sets the module, clears the current service,
 * re-initializes state observation, and then calls connect on the service from
 * getServiceImmediate.
 */
package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTAccess
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import timber.log.Timber

open class BluetoothConnectToModuleUseCase {

    lateinit var cmbtAccess: CMBTAccess

    lateinit var bluetoothObserveModuleConnectionStateUseCase: BluetoothObserveModuleConnectionStateUseCase

    operator fun invoke(module: CMBTModuleImp?) {
        Timber.d("Called with module: ${module}")
        // A null module leaves whatever module the wrapper already holds.
        module?.let { cmbtAccess.setModule(it) }
        cmbtAccess.clearService()
        bluetoothObserveModuleConnectionStateUseCase.initialize()
        cmbtAccess.getServiceImmediate().connect()
    }

    protected fun afterInject() {}
}
