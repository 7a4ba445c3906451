/*
 * Manages Bluetooth connections to air-pressure sensor devices and streams their readings. It
 * keeps one CMBTService per Device in a map, so connect, value notifications and disconnect all
 * act on the same service object. connectDevice and getDeviceValue each return an Observable that
 * registers its listener only when subscribed. Readings arrive in kPa and are emitted as
 * DeviceValue in both bar and psi. disconnectDevice disconnects a device and drops its cached
 * service, while disconnectAllDevices disconnects every service but keeps the map entries.
 */
package com.valberex.arch.access

import android.content.Context

import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue
import com.valberex.arch.repository.BaseAccess
import com.valberex.architecture.Utils
import com.valberex.bluetooth.lite.CMBTError
import com.valberex.bluetooth.lite.CMBTFactory
import com.valberex.bluetooth.lite.CMBTListenerWithError
import com.valberex.bluetooth.lite.CMBTService
import com.valberex.bluetooth.lite.internal.types.CMBTModuleImp
import com.valberex.bluetooth.lite.internal.presentation.AirPressureSensorData

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class ConnectAccess : BaseAccess() {

    /**
     * Keyed by Device, so lookups depend on Device's equals and hashCode.
     */
    private val connectServices = HashMap<Device, CMBTService>()

    fun connectDevice(context: Context, device: Device): Observable<DeviceConnectStatus> {
        // The service is fetched before subscription, so it is created and cached even if the
        // returned Observable is never subscribed.
        val service = getService(context, device)
        // The stream never completes or errors: connect failures are reported as NOT_CONNECTED, so
        // subscribers keep receiving later status changes.
        return Observable.create<DeviceConnectStatus> { emitter ->
            service.connect(object : CMBTListenerWithError<CMBTService.CMBTServiceStatus> {
                override fun onNext(status: CMBTService.CMBTServiceStatus) {
                    when (status) {
                        CMBTService.CMBTServiceStatus.CONNECTING -> emitter.onNext(DeviceConnectStatus.CONNECTING)
                        CMBTService.CMBTServiceStatus.CONNECTED -> {
                            emitter.onNext(DeviceConnectStatus.CONNECTED)
                        }
                        CMBTService.CMBTServiceStatus.DISCONNECTED -> {
                            emitter.onNext(DeviceConnectStatus.NOT_CONNECTED)
                        }
                    }
                }

                override fun onError(error: CMBTError) {
                    Utils.loge("Device connect error : $error")
                    error.printStackTrace()
                    emitter.onNext(DeviceConnectStatus.NOT_CONNECTED)
                }
            })
        }
    }

    /**
     * Creates the service on first use for a device from its name, serial and address, then
     * returns the cached one on later calls.
     */
    private fun getService(context: Context, device: Device): CMBTService {
        if (!connectServices.containsKey(device)) {
            connectServices[device] = CMBTFactory.getService(context, CMBTModuleImp(device.name, device.serial, device.address))
        }
        return connectServices[device]!!
    }

    fun getDeviceValue(context: Context, device: Device): Observable<DeviceValue> {
        return Observable.create { emitter: ObservableEmitter<DeviceValue> ->
            getService(context, device).notifyAirSpyValue(object : CMBTListenerWithError<AirPressureSensorData> {
                override fun onNext(t: AirPressureSensorData) {
                    // Connection status is UNSET because this stream carries readings only.
                    emitter.onNext(DeviceValue(
                            device.serial,
                            kpaToBar(t.airPressure),
                            kpaToPsi(t.airPressure),
                            t.temperature,
                            t.battery,
                            DeviceConnectStatus.UNSET))
                }

                override fun onError(error: CMBTError) {
                    // Unlike connectDevice, an error here ends the stream.
                    emitter.onError(error as Throwable)
                }
            })
        }
    }

    /**
     * Logs every cached entry, then disconnects this device if it has a service; an unknown device
     * is a no-op.
     */
    fun disconnectDevice(device: Device) {
        for ((key1, value1) in connectServices.entries) {
            Utils.logd("connectServices [$key1] = $value1")
        }

        val service = connectServices[device]
        service?.disconnect()
        connectServices.remove(device)
    }

    fun disconnectAllDevices() {
        for ((_, value) in connectServices.entries) {
            value.disconnect()
        }
    }

    /**
     * 1 bar is 100 kPa, so 250 kPa gives 2.5 bar.
     */
    internal fun kpaToBar(airPressure: Float): Float {
        return (airPressure / 100)
    }

    /**
     * 1 psi is about 6.895 kPa, so 250 kPa gives about 36.26 psi.
     */
    internal fun kpaToPsi(airPressure: Float): Float {
        return (airPressure / 6.895f)
    }
}
