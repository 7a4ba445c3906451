/*
 * Pass-through to one ConnectAccess: every method forwards its arguments unchanged and returns
 * what the access object returns. The Observables from connectDevice and getDeviceValue reach
 * callers untouched.
 */
package com.valberex.arch.repository

import android.content.Context

import com.valberex.arch.access.ConnectAccess
import com.valberex.arch.access.DeviceConnectStatus
import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue

import io.reactivex.Observable

/**
 * Manages the connections to the sensors and their readings.
 */
class ConnectRepository : BaseRepository() {
    /**
     * Created per repository instance, so separate ConnectRepository objects do not share this
     * access object.
     */
    private val connectAccess = ConnectAccess()

    fun connectDevice(context: Context, device: Device): Observable<DeviceConnectStatus> =
        connectAccess.connectDevice(context, device)

    fun getDeviceValue(context: Context, device: Device): Observable<DeviceValue> =
        connectAccess.getDeviceValue(context, device)

    fun disconnectDevice(device: Device) {
        connectAccess.disconnectDevice(device)
    }

    fun disconnectAllDevices() {
        connectAccess.disconnectAllDevices()
    }
}
