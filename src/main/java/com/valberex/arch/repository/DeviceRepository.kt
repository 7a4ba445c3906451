/*
 * Holds the device list and the latest value for each device serial in BehaviorSubjects and
 * mirrors changes to StoredDeviceAccess. setUp gives the access object a Context and loads the
 * stored devices into the devices subject. storeDevice and removeDevice change the same list
 * instance, publish it again and persist it. getDeviceValues fills values from cache on demand,
 * and storeCacheValues writes them back.
 */
package com.valberex.arch.repository

import android.content.Context
import com.valberex.arch.access.StoredDeviceAccess
import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class DeviceRepository : BaseRepository() {
    val devices: BehaviorSubject<ArrayList<Device>> = BehaviorSubject.createDefault(ArrayList())
    private var storedDeviceAccess: StoredDeviceAccess = StoredDeviceAccess()
    private val deviceValues: BehaviorSubject<HashMap<String, DeviceValue>> =
        BehaviorSubject.createDefault(HashMap())


    fun storeDevice(device: Device) {
        // The list held by the subject is changed in place, so subscribers get the same object
        // again.
        val oldDevices = devices.value!!
        oldDevices.add(device)
        devices.onNext(oldDevices)
        storedDeviceAccess.store(oldDevices)
    }

    fun getStoredDevices(): Observable<List<Device>> {
        return devices.map { it }
    }

    fun removeDevice(device: Device) {
        // remove relies on Device equality and drops only the first match, and that serial's
        // cached value is deleted before the shorter list is stored.
        `devices`.value!!.remove(device)
        devices.onNext(devices.value!!)
        storedDeviceAccess.deleteDeviceValue(device.serial)
        storedDeviceAccess.store(devices.value!!)
    }


    fun setUp(context: Context): Observable<ArrayList<Device>> {
        storedDeviceAccess.setUp(context)
        return getInitialValues()
    }

    private fun getInitialValues(): Observable<ArrayList<Device>> {
        return this.storedDeviceAccess.getAllDevices()
            .doOnNext { onNext -> devices.onNext(onNext) }
            .observeOn(Schedulers.io())
    }

     fun storeCacheValues(){
        this.storedDeviceAccess.storeCacheValues(deviceValues.value!!)
    }

    private fun getCachedValues(): Observable<List<DeviceValue>> {
        return this.storedDeviceAccess.getCachedValues()
    }

    // Loads the cached values first when nothing is held in memory yet
    fun getDeviceValues(): Observable<HashMap<String, DeviceValue>> {
        // The cache is read only while the map is empty, and each cached value goes through
        // addValue, so subscribers can get several updates.
        if (deviceValues.value!!.isEmpty()) {
            disposables.add(getCachedValues().subscribe {
                addAllValues(it)
            })
        }
        return deviceValues
    }

    private fun addAllValues(values: List<DeviceValue>?) {
        values?.forEach { addValue(it) }
    }


    /**
     * Values are keyed by deviceSerial, so a later value for the same serial replaces the earlier
     * one.
     */
    fun addValue(it: DeviceValue) {
        val value = deviceValues.value!!
        value[it.deviceSerial] = it
        deviceValues.onNext(value)
    }
}
