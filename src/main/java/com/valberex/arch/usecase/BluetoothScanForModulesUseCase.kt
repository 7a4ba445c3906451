package com.valberex.arch.usecase

import com.valberex.architecture.cmbtWrapper.CMBTWrapper
import com.valberex.bluetooth.library.CMBTModule
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class BluetoothScanForModulesUseCase @Inject constructor(
    private val cmbtWrapper: CMBTWrapper,
) {
    operator fun invoke(): Flow<List<CMBTModule>> = callbackFlow {
        // A snapshot copy of the list is sent each time, so collectors do not see later changes to it.
        val modulesList = mutableListOf<CMBTModule>()

        cmbtWrapper.setScanListener(object : CMBTWrapper.LeScanCallbackDummy {
            override fun onLeScan(address: CMBTModule) {
                // move an already known module to the end of the list
                if (!modulesList.contains(address)) {
                    modulesList.add(address)
                } else {
                    // Remove then add keeps one entry per module, ordered by most recent sighting.
                    modulesList.remove(address)
                    modulesList.add(address)
                }
                trySendBlocking(modulesList.toList())
            }

            override fun clearList() {
                modulesList.clear()
                trySendBlocking(modulesList.toList())
            }
        })

        cmbtWrapper.startLeScan()
        // Scanning stops when the collector cancels.
        awaitClose {
            cmbtWrapper.stopLeScan()
            modulesList.clear()
        }
    }
}
