/*
 * Storage contract for devices and their readings: both lists are fetched as Observables, and
 * records are inserted one at a time. Devices can only be deleted all together, while readings are
 * deleted per device id.
 */
package com.valberex.arch.access

import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue

import io.reactivex.Observable

interface DeviceDoaAccess {

    fun fetchAllDevices(): Observable<List<Device>>

    fun deleteAllDevices()

    fun insertDevice(device: Device)

    fun insertDeviceValue(value: DeviceValue)

    fun fetchAllDevicesValues(): Observable<List<DeviceValue>>

    fun deleteDevicesValue(deviceId: String)
}
