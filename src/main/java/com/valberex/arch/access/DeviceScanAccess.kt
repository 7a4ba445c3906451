/*
 * Runs Bluetooth scans and publishes the scan state together with the discovered devices through a
 * BehaviorSubject, so each new subscriber gets the latest pair at once. Subscribing through
 * getScanItems registers this object as the scanner's discovery listener. starScan marks SCANNING,
 * clears the list and starts scanning. Modules that have a name are appended to the list and
 * re-emitted, and a timer stops the scan and later reports IDLE.
 */
package com.valberex.arch.access

import android.content.Context

import com.valberex.arch.data.Device
import com.valberex.arch.repository.BaseAccess
import com.valberex.architecture.Utils
import com.valberex.bluetooth.lite.CMBTDiscoveryListener
import com.valberex.bluetooth.lite.CMBTError
import com.valberex.bluetooth.lite.CMBTFactory
import com.valberex.bluetooth.lite.CMBTModule
import com.valberex.bluetooth.lite.CMBTScanner

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import kotlin.Pair

/**
 * Seconds from starScan until stopScanningModules is called.
 */
private const val SCAN_TIMEOUT = 10

class DeviceScanAccess(val context: Context) : BaseAccess(), CMBTDiscoveryListener {

    private var scanner: CMBTScanner? = null
    private var scanTimeout: Disposable? = null

    /**
     * The same ArrayList is shared by every emitted pair and mutated in place, so a pair a
     * subscriber already received reflects later additions and clears.
     */
    var devices: BehaviorSubject<Pair<ScanState, ArrayList<Device>>> = BehaviorSubject.createDefault(Pair(ScanState.IDLE, ArrayList()))

    fun getScanItems(): Observable<Pair<ScanState, ArrayList<Device>>> {
        // Runs once for each subscriber, so every subscription removes the scanner's discovery
        // listener and adds this object again.
        return devices.doOnSubscribe { setUpListener() }
    }

    private fun setUpListener() {
        getScanner(context).removeDiscoveryListener()
        getScanner(context).addDiscoveryListener(this)
    }

    /**
     * The scanner is created lazily from the context of the first call and reused afterwards.
     */
    private fun getScanner(context: Context): CMBTScanner {
        if (scanner == null) {
            scanner = CMBTFactory.getScanner(context)
        }
        return scanner!!
    }

    private fun toDevice(module: CMBTModule): Device {
        return Device(module.name, null, module.serial, module.address)
    }

    fun starScan(context: Context) {
        // SCANNING is emitted before the list is cleared, so subscribers see two emissions: the
        // state change first, then the emptied list.
        setState(ScanState.SCANNING)
        clearDevices()
        getScanner(context).scanModules()

        // Stop scanning after the timeout, then report idle a few seconds later; a new scan
        // replaces the timeout of an earlier one
        scanTimeout?.let { disposables.remove(it) }
        // With SCAN_TIMEOUT at 10, scanning stops 10 seconds after starScan and IDLE is emitted at
        // 13 seconds.
        scanTimeout = Observable.timer(SCAN_TIMEOUT.toLong(), TimeUnit.SECONDS)
                .doOnNext { getScanner(context).stopScanningModules() }
                .delay(3, TimeUnit.SECONDS)
                .subscribe { setState(ScanState.IDLE) }
        disposables.add(scanTimeout!!)

    }

    private fun setState(state: ScanState) {
        // devices was created with a default pair and is never completed here, so a current value
        // is present.
        val pair = devices.value!!
        val (_, _devices) = pair
        devices.onNext(Pair(state, _devices))
    }

    override fun onModuleDiscovered(module: CMBTModule?) {
        // Null modules and modules without a name are ignored.
        module?.run {
            name?.let { addDevice(toDevice(this)) }
        }
    }

    private fun addDevice(device: Device) {
        val pair = devices.value!!
        val (_, _devices) = pair
        _devices.add(device)
        devices.onNext(pair)
    }

    private fun clearDevices() {
        val pair = devices.value!!
        val (_, _devices) = pair
        _devices.clear()
        devices.onNext(pair)
    }

    override fun onModulesCleared() {
        clearDevices()
    }

    /**
     * Errors are only logged; the scan state and device list are left as they are.
     */
    override fun onError(error: CMBTError?) {
        Utils.loge("DeviceScanAccess : $error")
    }
}
