/*
 * Discovery callbacks: one per found module, one when the found modules are cleared, and one for
 * errors.
 */
package com.valberex.bluetooth.library

interface CMBTDiscoveryListener {
    fun onModuleDiscovered(module: CMBTModule)

    fun onModulesCleared()

    fun onError(error: CMBTError?)
}
