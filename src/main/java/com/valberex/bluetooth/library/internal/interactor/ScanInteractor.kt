/*
 * Passes Bluetooth LE scan control and discovery listener handling to an injected ScanRepository.
 * inject must run before any method except dispose, since the others dereference the repository
 * with !!.
 */
package com.valberex.bluetooth.library.internal.interactor

import com.valberex.bluetooth.library.CMBTDiscoveryListener
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.repository.ScanRepository
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import javax.inject.Inject

/**
 * Unlike the other interactors it does not extend BaseInteractor, though it still offers dispose.
 */
class ScanInteractor : Injectable<AppComponent> {

    @JvmField
    @Inject
    var scanRepository: ScanRepository? = null

    override fun inject(component: AppComponent) = component.inject(this)

    /**
     * Declares the thrown exceptions so Java callers of the repository's scan start must handle
     * them.
     */
    @Throws(CMBTService.CMBTErrorNoBTModule::class, CMBTService.CMBTErrorNoBTPermission::class)
    fun startLeScan() =
        scanRepository!!.startLeScan()

    fun stopLeScan() =
        scanRepository!!.stopLeScan()

    fun setDiscoveryListener(listener: CMBTDiscoveryListener?) =
        scanRepository!!.setDiscoveryListener(listener)

    fun removeDiscoveryListener() =
        scanRepository!!.removeDiscoveryListener()
    /**
     * The safe call lets dispose run even when inject never filled the repository.
     */
    fun dispose() {
        scanRepository?.dispose()
    }
}
