/*
 * Scanner contract: set or remove a discovery listener, start and stop LE scans, and dispose of
 * held resources.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.CMBTDiscoveryListener

public interface BTScannerAccess : BaseAccess {
    fun setDiscoveryListener(discoveryListener: CMBTDiscoveryListener?)
    fun removeDiscoveryListener()

    fun startLeScan(logPrefix: String)
    fun stopLeScan()
}
