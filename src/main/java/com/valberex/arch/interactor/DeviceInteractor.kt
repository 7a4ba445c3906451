/*
 * Coordinates device scanning, connection and value collection across three repositories. Each
 * device's connection status lives in one mutable map that a BehaviorSubject re-emits after every
 * change. connectDevice marks a device CONNECTING when subscribed and records each status it
 * emits. On CONNECTED it starts fetching values; on NOT_CONNECTED it caches values and disconnects
 * that device. getDeviceValues joins stored devices, that status map and values keyed by serial
 * into one map per device.
 */
package com.valberex.arch.interactor

import android.content.Context
import com.valberex.arch.access.DeviceConnectStatus
import com.valberex.arch.access.ScanState
import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue
import com.valberex.arch.repository.ConnectRepository
import com.valberex.arch.repository.DeviceRepository
import com.valberex.arch.repository.ScannerRepository
import com.valberex.architecture.Utils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class DeviceInteractor(val context: Context) : BaseInteractor() {
    private val connectRepository = ConnectRepository()
    private val deviceInfoRepository = DeviceRepository()
    private val scannerRepository = ScannerRepository(context)

    /**
     * Starts with an empty map so the value!! reads below have a map from the start. The same
     * HashMap instance is mutated and re-emitted, so every subscriber holds that one object.
     */
    private val connectStatus =
        BehaviorSubject.createDefault<HashMap<Device, DeviceConnectStatus>>(HashMap())

    fun startScan() {
        scannerRepository.startScan()
    }

    /**
     * Only logs what it receives, so statuses and errors from reconnect and setUp are not passed
     * on anywhere else.
     */
    private fun connectSubscriber(): Observer<DeviceConnectStatus> {
        return object : Observer<DeviceConnectStatus> {
            override fun onSubscribe(d: Disposable) {
                Utils.logd("Device Connect : onSubscribe")
            }

            override fun onNext(t: DeviceConnectStatus) {
                Utils.logd("Device Connect : $t")
            }

            override fun onError(t: Throwable) {
                Utils.loge("Device Connect : $t")
            }

            override fun onComplete() {
                Utils.logd("Device Connect : onComplete")
            }
        }
    }

    /**
     * The subscription is added to disposables, so the clear() at the end of dispose cancels it.
     */
    private fun getDeviceValue(context: Context, device: Device) {
        disposables.add(
            connectRepository.getDeviceValue(context, device)
                .subscribe { deviceValue ->
                    deviceInfoRepository.addValue(deviceValue)
                }
        )
    }

    private fun connectDevice(context: Context, device: Device): Observable<DeviceConnectStatus> {
        return connectRepository.connectDevice(context, device)
            .doOnSubscribe {
                // Writes CONNECTING only for a device with no entry yet. A reconnect of a known
                // device keeps its last status until the repository emits a new one.
                val map = connectStatus.value!!
                if (!map.containsKey(device)) {
                    map[device] = DeviceConnectStatus.CONNECTING
                    connectStatus.onNext(map)
                }
            }
            .doOnNext { deviceConnectStatus ->
                updateDeviceStatus(device, deviceConnectStatus)
            }
            .doOnNext { deviceConnectStatus ->
                if (deviceConnectStatus == DeviceConnectStatus.CONNECTED) {
                    // Values flow into the device repository, which is what getDeviceValues reads
                    // from.
                    getDeviceValue(context, device)
                } else if (deviceConnectStatus == DeviceConnectStatus.NOT_CONNECTED) {
                    // Values are cached before the device's connection is dropped.
                    deviceInfoRepository.storeCacheValues()
                    disposeService(device)
                }
            }
    }

    /**
     * Overwrites any earlier status. Re-emitting the map makes getDeviceValues recompute.
     */
    private fun updateDeviceStatus(device: Device, deviceConnectStatus: DeviceConnectStatus) {
        val map = connectStatus.value!!
        map[device] = deviceConnectStatus
        connectStatus.onNext(map)
    }

    private fun disposeServices() {
        connectRepository.disconnectAllDevices()
    }

    private fun disposeService(device: Device) {
        connectRepository.disconnectDevice(device)
    }

    /**
     * Stores the device, then connects it straight away using the interactor's own context.
     */
    fun rememberDevice(device: Device) {
        deviceInfoRepository.storeDevice(device)
        reconnect(context, device)
    }

    /**
     * combineLatest emits only after all three sources have emitted at least once. connectStatus
     * meets this at once with its initial empty map.
     */
    fun getDeviceValues(): Observable<HashMap<Device, DeviceValue>> =
        Observable.combineLatest(
            deviceInfoRepository.devices,
            connectStatus,
            deviceInfoRepository.getDeviceValues()
        ) { devices, statuses, values -> mergeDeviceData(devices, statuses, values) }

    /**
     * Builds one entry per device in the list. Values are looked up by serial, so with devices [A
     * with serial "1"] and values for "1" and "2", only A appears and "2" is dropped. A device
     * with no value gets null readings.
     */
    private fun mergeDeviceData(
        devices: ArrayList<Device>,
        connectStatuses: HashMap<Device, DeviceConnectStatus>,
        deviceValues: HashMap<String, DeviceValue>
    ): HashMap<Device, DeviceValue> {

        val hashMap = HashMap<Device, DeviceValue>()
        for (device in devices) {
            val valueDevice = deviceValues[device.serial]
            val deviceValue = DeviceValue(
                device.serial,
                valueDevice?.airPressureBar,
                valueDevice?.airPressurePsi,
                valueDevice?.temperature,
                valueDevice?.battery,
                getConnectStatus(connectStatuses, device)
            )

            hashMap[device] = deviceValue
        }
        return hashMap
    }

    private fun getConnectStatus(
        connectStatuses: HashMap<Device, DeviceConnectStatus>,
        key: Device
    ): DeviceConnectStatus {
        // Gives UNSET for a device that has no status, such as one never connected or one removed
        // by deleteDevice.
        return if (connectStatuses.containsKey(key)) connectStatuses[key]!! else DeviceConnectStatus.UNSET
    }

    /**
     * Also drops the device's status entry and re-emits the map, so its status reads as UNSET
     * again.
     */
    fun deleteDevice(device: Device) {
        deviceInfoRepository.removeDevice(device)
        connectRepository.disconnectDevice(device)
        val map = connectStatus.value!!
        map.remove(device)
        connectStatus.onNext(map)
    }

    fun reconnect(context: Context, device: Device) {
        // Each call subscribes anew, starting another connect through the repository.
        connectDevice(context, device).subscribe(connectSubscriber())
    }

    /**
     * flatMap subscribes to every device's connection at once. One logging subscriber sees all of
     * their statuses.
     */
    fun setUp() {
        deviceInfoRepository.setUp(context)
            .flatMapIterable { it }
            .flatMap {
                connectDevice(context, it)
            }.subscribe(connectSubscriber())
    }

    override fun dispose() {
        // Values are cached before connections and repositories are torn down. clear() runs last
        // and cancels the value subscriptions; the next setUp() adds new ones.
        deviceInfoRepository.storeCacheValues()
        disposeServices()
        deviceInfoRepository.dispose()
        connectRepository.dispose()
        scannerRepository.dispose()
        disposables.clear()
    }

    // Scanned devices, leaving out those already stored
    fun getScanItemsFilters(): Observable<Pair<ScanState, ArrayList<Device>>> =
        Observable.combineLatest(
            scannerRepository.getScanItems(),
            deviceInfoRepository.getStoredDevices()
        ) { scanned, stored ->
            val filtered = ArrayList<Device>()
            // Uses Device equality. For example, scanned [A, B] and stored [B] emit [A] with the
            // scan state passed through unchanged.
            for (item in scanned.second) {
                if (!stored.contains(item)) filtered.add(item)
            }
            Pair(scanned.first, filtered)
        }

    fun getRememberedDevices(): Observable<List<Device>> =
        deviceInfoRepository.getStoredDevices()
}
