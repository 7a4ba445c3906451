/*
 * Runs a Nordic DFU firmware update on a module and reports completion as a Single. inject() fills
 * the injected fields and then registers this object as the library's progress and log listener.
 * Each update() call creates a new subject, configures and starts DfuService, and returns that
 * subject. Library callbacks then mostly log, onDfuCompleted succeeds the subject, and onError
 * forwards to stateManager. inject must run before update or any callback, since those dereference
 * the fields with !!. dispose unregisters the listeners.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.app.Activity
import android.content.Context
import android.os.Build
import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.DfuService
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import java.io.File
import javax.inject.Inject
import no.nordicsemi.android.dfu.DfuLogListener
import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

class DfuUpdaterAccessImp : DfuProgressListener, DfuLogListener, Injectable<AppComponent> {

    @Inject
    @JvmField
    var stateManager: StateManager? = null

    @Inject
    @JvmField
    var context: Context? = null

    @Inject
    @JvmField
    var logger: CMBTLogger? = null

    /**
     * Replaced on every update call. Only onDfuCompleted signals it, so an abort or error leaves
     * the returned Single pending.
     */
    private var progress: SingleSubject<Boolean>? = null

    override fun onLogEvent(deviceAddress: String, level: Int, message: String) {
        logger!!.logLow("DFU onLogEvent ${level}>${message}")
    }

    override fun onDeviceConnecting(deviceAddress: String) {
        logger!!.logLow("DFU: onDeviceConnecting: ")
    }

    override fun onDeviceConnected(deviceAddress: String) {
        logger!!.logLow("DFU: onDeviceConnected: $deviceAddress")
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        logger!!.logLow("DFU: onDfuProcessStarting: $deviceAddress")
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        logger!!.logLow("DFU: onDfuProcessStarted: $deviceAddress")
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        logger!!.logLow("DFU: onEnablingDfuMode: $deviceAddress")
    }

    override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {

        logger!!.logLow("DFU onProgressChanged > $percent%")
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        logger!!.logLow("DFU: onFirmwareValidating: $deviceAddress")
    }

    override fun onDeviceDisconnecting(deviceAddress: String) {
        logger!!.logLow("DFU: onDeviceDisconnecting: $deviceAddress")
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        logger!!.logLow("DFU: Update onDeviceDisconnected: $deviceAddress")

    }

    override fun onDfuCompleted(deviceAddress: String) {
        logger!!.logMid("DFU: Step Completed $deviceAddress")
        // A SingleSubject accepts only its first onSuccess, so repeated completions for the same
        // update are ignored.
        progress!!.onSuccess(true)
    }

    override fun onDfuAborted(deviceAddress: String) {
        logger!!.logHigh("DFU: onDfuAborted: $deviceAddress")
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String) {
        logger!!.logLow("DFU > onError: $error type:$errorType msg:$message")

        // Passes the library's error code, type and message on unchanged so state handling lives
        // in StateManager.
        stateManager!!.onGattError(error, errorType, message)
    }

    override fun inject(component: AppComponent) {
        component.inject(this)
        // setup must come after injection because it needs context.
        setup()
    }

    private fun setup(){
        DfuServiceListenerHelper.registerProgressListener(context!!, this)
        DfuServiceListenerHelper.registerLogListener(context!!, this)
    }

    companion object {
        /**
         * Passed to setPacketsReceiptNotificationsValue and shown in the update log.
         */
        private const val PACKET_RECEIPT_NOTIFICATION = 4

        /**
         * Lives in the companion, so it is shared by all instances and holds the activity from the
         * latest update call.
         */
        var updateActivitySingleton: Class<out Activity>? = null
    }


    fun dispose(){
        // Skips unregistering when injection never set a context.
        context?.let {
            DfuServiceListenerHelper.unregisterProgressListener(it, this)
            DfuServiceListenerHelper.unregisterLogListener(it, this)
        }
    }

    fun update(needBackgroundService:Boolean, device: CMBTModule, file: File, notificationClickActivity: Class<out Activity>?): Single<Boolean> {
        logger!!.logMid("DfuUpdater.update()")
        // A new subject per call means a Single returned by an earlier call no longer receives the
        // completion.
        progress = SingleSubject.create()

        // Throws before anything is started, though progress has already been replaced.
        if(device.address== null) {
            val e = RuntimeException("Trying to update with null device ${device.address}")
            e.printStackTrace()
            throw e
        }

        // Notification channels exist only from Android O, so the library's channel is created
        // only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(context!!)
        }
        logger!!.logLow("""Updating 
                     file = ${file.absolutePath}
                     size = ${file.length()}
                     called by = ${this.javaClass.name}
                     context = ${context}
                     packet receipt notification = $PACKET_RECEIPT_NOTIFICATION
                     build typedebug
                     module : $device""")
        // Configures notifications off, foreground mode unless a background service is wanted,
        // three retries, and keeping the bond.
        val starter = DfuServiceInitiator(device.address!!)
            .setPacketsReceiptNotificationsEnabled(true)
            .setDisableNotification(true)
            .setForeground(!needBackgroundService)
            .setPacketsReceiptNotificationsValue(PACKET_RECEIPT_NOTIFICATION)
            .setNumberOfRetries(3)
            .setKeepBond(true)

        // Enables the library's experimental buttonless-service option for Secure DFU.
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)

        // The firmware file is handed to the library by path as a zip.
        starter.setZip(file.path)

        logger!!.logHigh("DfuUpdater.update start calling needBackgroundService:$needBackgroundService notificationClickActivity:${notificationClickActivity.toString()}")
        // Set before start so the value is in place once the service begins.
        updateActivitySingleton = notificationClickActivity
        starter.start(context!!, DfuService::class.java)

        // Succeeds with true when onDfuCompleted fires; errors are not sent through this Single.
        return progress!!
    }
}
