/*
 * Forwards scan start and stop, and the discovery listener, to an injected BTScannerAccess. Call
 * inject with the AppComponent first, because every method except dispose uses !! on
 * scannerAccess.
 */
package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.CMBTDiscoveryListener
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import javax.inject.Inject

class ScanRepository : Injectable<AppComponent> {

    @JvmField
    @Inject
    var scannerAccess: BTScannerAccess? = null


    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    @Throws(CMBTService.CMBTErrorNoBTModule::class, CMBTService.CMBTErrorNoBTPermission::class)
    fun startLeScan() {
        // An empty string is passed as the scan argument.
        scannerAccess!!.startLeScan("")
    }

    fun stopLeScan() {
        scannerAccess!!.stopLeScan()
    }

    fun removeDiscoveryListener() {
        scannerAccess!!.removeDiscoveryListener()
    }

    fun setDiscoveryListener(listener: CMBTDiscoveryListener?) {
        scannerAccess!!.setDiscoveryListener(listener)
    }

    /**
     * The safe call makes dispose a no-op if injection never happened.
     */
    fun dispose() {
        scannerAccess?.dispose()
    }
}
