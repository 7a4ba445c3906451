/*
 * Runs Bluetooth LE discovery and reports each newly found supported module to the module cache
 * and to a discovery listener. startLeScan stops any running adapter scan, then waits two seconds
 * and starts the scan on the main thread, with this object as the callback. startScan empties the
 * found lists before scanning. In each onLeScan call the device is deduplicated by address,
 * checked with Util, given a chip id and wrapped in a CMBTModuleImp. stopLeScan cancels a pending
 * start and stops the adapter scan.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.text.TextUtils
import android.util.Log

import com.valberex.bluetooth.library.CMBTDiscoveryListener
import com.valberex.bluetooth.library.CMBTError
import com.valberex.bluetooth.library.CMBTService.CMBTErrorNoBTModule
import com.valberex.bluetooth.library.CMBTService.CMBTErrorNoBTPermission
import com.valberex.bluetooth.library.internal.presentation.ModuleCache
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.Util
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.bluetooth.library.internal.types.ScanRecord

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Registers itself as the adapter's LeScanCallback, so onLeScan receives every advertisement while
 * a scan runs.
 */
public class BTScannerAccessImp(private val bluetoothManager: BluetoothManager,
                                private val moduleCache: ModuleCache,
                                private val logger: CMBTLogger) : BluetoothAdapter.LeScanCallback, BTScannerAccess {
    /**
     * Unlike the clear in stopLeScan, dispose leaves the CompositeDisposable unusable: RxJava
     * disposes anything added to it afterwards, so no later startLeScan timer can fire.
     */
    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Set to true in the timer's subscriber once startScan has returned without an error.
     */
    var started: Boolean = false
    /**
     * Prefix for log lines. startScan sets it to the caller's logPrefix, and stopScan resets it to
     * "?".
     */
    private var logTag = "?"
    /**
     * Counter used as the chip id when no scan record was parsed. Each use increments it, and
     * nothing shown here resets it.
     */
    var standInChipId = 0
    private var discoveryListener: CMBTDiscoveryListener? = null
    /**
     * Modules reported during the current scan; addModuleToFoundModules filters new modules by
     * serial against this list.
     */
    private val foundValberexModules = ArrayList<CMBTModuleImp>()
    val disposables = CompositeDisposable()
    /**
     * Every device seen in the current scan, supported or not.
     */
    private val foundDevices = ArrayList<BluetoothDevice>()

    override fun onLeScan(bluetoothDevice: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        // The adapter reports a device for each advertisement, so matching by address ends
        // handling for any device already seen.
        if (contains(foundDevices, bluetoothDevice)) {
            return
        }

        // The device is recorded before the support check, so an unsupported device is also
        // skipped on later callbacks until clearFoundModules runs.
        this.foundDevices.add(bluetoothDevice)

        // get chipID for device
        val running: ScanRecord? = ScanRecord.parseFromBytes(scanRecord)
        if (!Util.isSupportedDevice(running, bluetoothDevice.address)) {
            return
        }

        var chipIdFromBytes : String? = null
        // The id comes from the manufacturer data and is lower-cased with the default locale; if
        // no id can be read, the device address is used instead.
        if (running != null) {
            val valberexManufacturerSpecificData = Util.getValberexManufacturerSpecificDataFromScanRecord(running, bluetoothDevice.address)
            chipIdFromBytes = Util.getChipIdFromBytes(valberexManufacturerSpecificData)
            if(chipIdFromBytes != null) {
                chipIdFromBytes = chipIdFromBytes.lowercase(Locale.getDefault())
            }
            if (chipIdFromBytes == null) {
                chipIdFromBytes = bluetoothDevice.address
            }
        }
        // Reached only when the scan record could not be parsed. For example, with standInChipId
        // at 3 the id becomes "3" and the counter moves to 4.
        if (chipIdFromBytes == null) {
            chipIdFromBytes = standInChipId.toString()
            logger?.logLow(logTag + ":     can't get chipId")
            standInChipId++
        }
        // An empty id drops the module. The device stays in foundDevices, so it is not retried
        // during this scan.
        if (TextUtils.isEmpty(chipIdFromBytes)) {
            return
        }
        val name = if (bluetoothDevice.name != null && bluetoothDevice.name != null) bluetoothDevice.name else "--"
        val module = CMBTModuleImp(name, chipIdFromBytes, bluetoothDevice.address,  Util.getNow())

        // addModuleToFoundModules repeats this check by serial under the lock before it caches the
        // module and notifies the listener.
        if (!foundValberexModules.contains(module)) {
            logger?.logLow(logTag + ":     module supported, adding")
            addModuleToFoundModules(module)
        }
    }

    private fun contains(foundModules: ArrayList<BluetoothDevice>, bluetoothDevice: BluetoothDevice): Boolean {
        for (device in foundModules) {
            if (device.address == bluetoothDevice.address) return true
        }
        return false
    }

    @Synchronized
    @Throws(CMBTErrorNoBTModule::class, CMBTErrorNoBTPermission::class)
    override fun startLeScan(logPrefix: String) {
        // Any adapter scan that is already running is stopped before the delayed restart.
        stopScan()
        // The timer subscription is held in disposables, so stopLeScan can cancel a start that has
        // not happened yet; the scan itself starts on the main thread two seconds later.
        disposables.add(
                Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap({
                            // A CMBTErrorNoBTModule is turned into an error emission so that it
                            // reaches the error callback below.
                            try {
                                startScan(logPrefix)
                                Observable.just(true)
                            } catch (e: CMBTErrorNoBTModule) {
                                Observable.error(e)
                            }
                        })
                        .subscribe({
                            this.started = true
                        }, { e ->
                            Log.e("CMBT", "$logPrefix: startLeScan : $e")
                            e.printStackTrace()
                            // The listener is read once into a local so that the null check and
                            // the call use the same reference. Only CMBTError failures are
                            // forwarded; other failures are only logged.
                            val listenerRef = this.discoveryListener
                            if (listenerRef != null && e is CMBTError) {
                                listenerRef.onError(e)
                            }
                        }))
    }

    @Synchronized
    override fun stopLeScan() {
        // Unlike dispose, clear cancels the pending timer but keeps the container usable for the
        // next startLeScan.
        disposables.clear()
        stopScan()
    }

    override fun removeDiscoveryListener() {
        this.discoveryListener = null
    }

    override fun setDiscoveryListener(discoveryListener: CMBTDiscoveryListener?) {
        this.discoveryListener = discoveryListener
    }

    @Synchronized
    @Throws(CMBTErrorNoBTModule::class, CMBTErrorNoBTPermission::class)
    private fun startScan(logPrefix: String) {
        this.logTag = logPrefix
        logger?.logMid(logPrefix + ": Starting Scan")
        // The lists are emptied and the listener is told before scanning, so modules from an
        // earlier scan can be reported again.
        clearFoundModules()
        val bluetoothAdapter = bluetoothManager.adapter

        // started is null only when the manager returns no adapter, which is reported as
        // CMBTErrorNoBTModule; a SecurityException from the platform becomes
        // CMBTErrorNoBTPermission.
        val started = try {
            bluetoothAdapter?.startLeScan(this)
        } catch (e: java.lang.SecurityException) {
            throw CMBTErrorNoBTPermission()
        }

        if (started == null) {
            throw CMBTErrorNoBTModule()
        }
    }

    @Synchronized
    private fun stopScan() {
        logger?.logMid("called stop scan")
        logTag = "?"

        val bluetoothAdapter = bluetoothManager.adapter
        bluetoothAdapter?.stopLeScan(this)
    }

    @Synchronized
    private fun addModuleToFoundModules(module: CMBTModuleImp) {
        // Modules are compared by serial, which holds the chip id, the device address or the
        // counter value chosen in onLeScan.
        for (inList in foundValberexModules) {
            if (inList.serial.equals(module.serial)) {
                logger?.logLow(logTag + ":     module already in foundValberexModules, filtering")
                return
            }
        }
        // The module is cached even when no listener is set.
        moduleCache.addModule(module)
        foundValberexModules.add(module)
        if (discoveryListener != null) {
            logger?.logLow(logTag + ":     calling listener " + discoveryListener)
            discoveryListener!!.onModuleDiscovered(module)
        } else {
            logger?.logLow(logTag + ":     no listener to call")
        }
    }


    private fun clearFoundModules() {
        logger?.logMid(logTag + ": Clearing modules")
        foundValberexModules.clear()
        foundDevices.clear()
        discoveryListener?.onModulesCleared()
    }
}
