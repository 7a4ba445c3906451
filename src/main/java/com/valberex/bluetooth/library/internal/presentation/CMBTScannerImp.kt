/*
 * Scans for modules. It checks Bluetooth permissions before starting an LE scan, then hands scan
 * control and the discovery listener to an injected ScanInteractor. inject must run before any
 * other call, because both fields are lateinit; dispose is the only method that works without
 * injection.
 */
package com.valberex.bluetooth.library.internal.presentation

import android.content.Context
import com.valberex.bluetooth.library.CMBTDiscoveryListener
import com.valberex.bluetooth.library.CMBTScanner
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.diagnoseBtPermissions
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import javax.inject.Inject

class CMBTScannerImp(private val context: Context) : CMBTScanner, Injectable<AppComponent> {

    @Inject lateinit var scanInteractor: ScanInteractor
    @Inject lateinit var logger: CMBTLogger


    override fun scanModules() {
        diagnoseBtPermissions(logger, context)
        scanInteractor.startLeScan()
    }

    override fun stopScanningModules() {
        scanInteractor.stopLeScan()
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
    }

    override fun setDiscoveryListener(listener: CMBTDiscoveryListener) {
        // When Bluetooth is off, the error is reported at once, but the listener is still
        // registered afterwards.
        if (!bluetoothEnabled()) {
            listener.onError(CMBTService.CMBTErrorBluetoothOff())
        }
        scanInteractor.setDiscoveryListener(listener)
    }

    override fun removeDiscoveryListener() {
        scanInteractor.removeDiscoveryListener()
    }

    fun dispose() {
        // Without this check, calling dispose on an instance that was never injected would throw
        // UninitializedPropertyAccessException.
        if (this::scanInteractor.isInitialized) {
            scanInteractor.dispose()
        }
    }
}
