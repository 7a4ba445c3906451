/*
 * Runs all Bluetooth LE traffic to one device through a Nordic BleManager subclass (CMBleManager)
 * and serialises GATT reads, writes, write-then-read pairs and notification enables through a
 * single-slot queue. Each request becomes a CMQueueItem carrying a PublishSubject, and callers
 * receive its result on that subject. addToQueue, performOperationNow and operationDone share the
 * waitingItems list and the waiting flag: an operation claims the slot when it starts, and its
 * completion callback releases the slot and starts the next item. Notifications from every enabled
 * characteristic are split into two shared streams by their leading bytes. inject must run before
 * any other call, because it sets the context, adapter and manager that every other method
 * dereferences.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context

import com.valberex.bluetooth.library.CMBTModule
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.CMQueueItem
import com.valberex.bluetooth.library.internal.presentation.StateManager
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.system.CMBTLogger
import com.valberex.bluetooth.library.internal.system.CMInternalConstants
import com.valberex.bluetooth.library.internal.system.Injectable
import com.valberex.bluetooth.library.internal.system.injection.AppComponent

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList
import java.util.UUID

import javax.inject.Inject

import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.Request
import no.nordicsemi.android.ble.callback.DataReceivedCallback
import no.nordicsemi.android.ble.callback.DataSentCallback

/**
 * The queue only accepts items while cmBleManager reports a connection; the services it talks to
 * are looked up afresh from CMBleManager for each operation.
 */
class CMBTAccessImp : CMBTAccess, Injectable<AppComponent> {

    private var adapter: BluetoothAdapter? = null
    @Inject lateinit var context: Context
    @Inject lateinit var logger: CMBTLogger
    @Inject lateinit var stateManager: StateManager

    private var cmBleManager: CMBleManager? = null

    /**
     * Injection has to happen first, because the manager is built from the injected context and
     * logger.
     */
    override fun inject(component: AppComponent) {
        component.inject(this)
        adapter = BluetoothAdapter.getDefaultAdapter()
        cmBleManager = CMBleManager(context, logger)

        // Each disconnect event empties the pending queue and forgets which UUIDs had
        // notifications enabled, so after a reconnect the next NOTIFY item enables them again
        // rather than being treated as already done.
        stateManager.observeDisconnected()
                .doOnNext {
                    waitingItemsClear()
                    subscribers.clear()
                }
                .subscribe()
    }

    @Synchronized
    private fun waitingItemsClear() {
        waitingItems.clear()
    }

    private val waitingItems = LinkedList<CMQueueItem>()
    /**
     * Set to true by operationStart and to false by operationDone; while it is true, new
     * non-forced items only queue up.
     */
    private var waiting: Boolean = false

    /**
     * A public field, so Java callers read the subject directly. It receives only notification
     * frames whose hex form starts with one of the prefixes checked in enableNotification.
     */
    @JvmField
    val dataCharacteristicUpdated: PublishSubject<ByteArray> = PublishSubject.create()

    /**
     * force bypasses the queue (see addToQueue). A null uuid throws NullPointerException before
     * anything is queued. A forced item runs at once, so its result may come before the caller
     * subscribes: the returned stream replays it.
     */
    override fun enqueueSingleOperation(serviceType: CMBTAccess.ServiceType?, uuid: UUID?,
                                        value: ByteArray?, type: CMBTAccess.OperationType?,
                                        force: Boolean): ObservableSource<ByteArray> {
        val subject = PublishSubject.create<ByteArray>()
        // autoConnect(0) subscribes the unbounded replay to the subject immediately, so every
        // value and terminal event is buffered and handed to each later subscriber in full.
        val result = subject.replay().autoConnect(0)
        sendQueueItem(CMQueueItem(serviceType, uuid!!, value, subject, type), force)
        return result
    }

    override fun servicesSet(): ObservableSource<Boolean> {
        return cmBleManager!!.servicesSetSubject()
    }

    override fun getIsConnected(): Boolean {
        return cmBleManager!!.isConnected
    }

    /**
     * Unlike the forced variant, the returned subject does not replay. An error raised while the
     * item is being dispatched synchronously (for example a null service) is emitted before the
     * caller holds the subject.
     */
    override fun enqueueSingleOperation(serviceType: CMBTAccess.ServiceType, uuid: UUID, value: ByteArray?,
                                        type: CMBTAccess.OperationType):
            PublishSubject<ByteArray> {
        val subject = PublishSubject.create<ByteArray>()
        sendQueueItem(CMQueueItem(serviceType, uuid, value, subject, type), false)
        return subject
    }

    /**
     * Queues the pair as one item, so no other operation can run between the write and the read.
     * Both halves share one subject: the write completion emits nothing, and the read emits the
     * value and completes the stream. A null readUuid throws before anything is queued.
     */
    override fun enqueueWriteRead(writeServiceType: CMBTAccess.ServiceType, writeUuid: UUID,
                                  writeValue: ByteArray?, readServiceType: CMBTAccess.ServiceType?,
                                  readUuid: UUID?, readValue: ByteArray?): PublishSubject<ByteArray> {
        val subject = PublishSubject.create<ByteArray>()
        val next = CMQueueItem(readServiceType, readUuid!!, readValue, subject, CMBTAccess.OperationType.READ)
        sendQueueItem(CMWriteReadQueueItem(writeServiceType, writeUuid, writeValue, subject, next), false)
        return subject
    }

    /**
     * The queue is emptied and the slot released before connecting, so that items left over from
     * an earlier link do not run on the new one. Each subscription starts a fresh connect request.
     * The stream emits true on success and never completes; failures go to stateManager and not to
     * the stream.
     */
    override fun connect(cmModule: CMBTModule): Observable<Boolean> {
        logger.logLow("CMBTAccessImp connect : $cmModule")
        waitingItemsClear()
        operationDone("connect")
        val observable = Flowable.create<Boolean>({ s ->
            logger.logLow("CMBTAccessImp connect getting device : $cmModule")
            val device = adapter!!.getRemoteDevice(cmModule!!.address)
            logger.logLow("CMBTAccessImp connect got device : $device")
            // useAutoConnect(false) asks for a direct connection attempt instead of Android's
            // background auto-connect.
            cmBleManager!!.connect(device)
                    .useAutoConnect(false)
                    .done {
                        logger.logLow("CMBTAccessImp connect done listener : $it")
                        s.onNext(true)
                    }
                    .fail { _, status ->
                        logger.errorHigh("CMBTAccessImp connect failed " + "device:$device status:$status", null)
                        // The failure status is passed to stateManager as a GATT error;
                        // subscribers of the returned stream get no event.
                        stateManager.onGattError(status, null, "connect failed")
                    }
                    .invalid {
                        logger.errorHigh("CMBTAccessImp connect invalid. device:$device", null)
                        stateManager.onConnectError(CMBTService.CMBTErrorBasicConnectError("invalid $device"))
                    }
                    .enqueue()
            logger.logLow("CMBTAccessImp after connect called")
        }, BackpressureStrategy.LATEST)
                .toObservable()
        return observable
    }

    /**
     * The disconnect request is enqueued on the BleManager's own request queue. Its success is not
     * observed here, and the queue is cleared later by the disconnect observer set up in inject.
     */
    override fun disconnect() {
        logger.logLow("CMBTAccessImp disconnect() called")
        cmBleManager!!.disconnect()
                .fail { _, status -> logger.errorMid("CMBTAccessImp disconnect() error : $status", null) }.enqueue()
        if (!timerDisposable.isDisposed) {
            timerDisposable.dispose()
        }
    }

    /**
     * Cold check: it runs on each subscription against the services found by the latest discovery.
     * It emits false if any of the three services is missing or if any of the eight required
     * characteristics is missing, and otherwise emits true. It always completes after its single
     * value.
     */
    override fun checkServicesAndCharacteristics(): Observable<Boolean> {
        val observable = Observable.create<Boolean> { observer ->
            if (cmBleManager!!.securityService == null
                    || cmBleManager!!.infoService == null
                    || cmBleManager!!.metricsService == null) {
                logger.errorMid("checkServicesAndCharacteristics() service null " +
                        "\nsecurityService : " +
                        "\ncmBleManager.securityService : " + cmBleManager!!.securityService +
                        "\ncmBleManager.infoService : " + cmBleManager!!.infoService +
                        "\ncmBleManager.metricsService : " + cmBleManager!!.metricsService, null)
                observer.onNext(false)
                observer.onComplete()
            } else if (!(exists(cmBleManager!!.securityService, CMInternalConstants.UUID_SECURITY_HASH)
                            && exists(cmBleManager!!.securityService, CMInternalConstants.UUID_PRIVATE_KEY)
                            && exists(cmBleManager!!.securityService, CMInternalConstants.UUID_PUBLIC_KEY)
                            && exists(cmBleManager!!.securityService, CMInternalConstants.UUID_AUTH)
                            && exists(cmBleManager!!.metricsService, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER)
                            && exists(cmBleManager!!.metricsService, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER)
                            && exists(cmBleManager!!.metricsService, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID)
                            && exists(cmBleManager!!.infoService, CMInternalConstants.UUID_NRF_VERSION_CHARACTERISTIC_UUID))) {
                logger.errorMid("checkServicesAndCharacteristics() service null " +
                        "securityService : " +
                        "cmBleManager.securityService, UUID_SECURITY_HASH : " + exists(cmBleManager!!.securityService, CMInternalConstants.UUID_SECURITY_HASH) +
                        "cmBleManager.securityService, UUID_PRIVATE_KEY : " + exists(cmBleManager!!.securityService, CMInternalConstants.UUID_PRIVATE_KEY) +
                        "cmBleManager.securityService, UUID_PUBLIC_KEY : " + exists(cmBleManager!!.securityService, CMInternalConstants.UUID_PUBLIC_KEY) +
                        "cmBleManager.securityService, UUID_AUTH : " + exists(cmBleManager!!.securityService, CMInternalConstants.UUID_AUTH) +
                        "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_NOTIFIER : " + exists(cmBleManager!!.metricsService, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_NOTIFIER) +
                        "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER : " + exists(cmBleManager!!.metricsService, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER) +
                        "cmBleManager.metricsService, UUID_CHARACTERISTIC_REGISTER_ID : " + exists(cmBleManager!!.metricsService, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID) +
                        "cmBleManager.infoService, UUID_NRF_VERSION_CHARACTERISTIC_UUID : " + exists(cmBleManager!!.infoService, CMInternalConstants.UUID_NRF_VERSION_CHARACTERISTIC_UUID), null)
                observer.onNext(false)
                observer.onComplete()
            } else {
                logger.logMid("checkServicesAndCharacteristics() OK")
                observer.onNext(true)
                observer.onComplete()
            }
        }
        return observable
    }

    /**
     * Shared stream for notification frames that do not match the data prefixes. Being a
     * PublishSubject, it gives subscribers only frames that arrive after they subscribe.
     */
    private val characteristicUpdated: PublishSubject<ByteArray> = PublishSubject.create()

    override fun subscribeCharacteristicChanged(): Observable<ByteArray> {
        return characteristicUpdated
    }

    /**
     * Returns the adapter's state constant. getDefaultAdapter returns null on hardware without
     * Bluetooth, and then this call throws.
     */
    override fun getbluetoothState(): Int {
        return adapter!!.state
    }

    /**
     * UUID.fromString throws IllegalArgumentException for a malformed string before any item is
     * queued. The write always targets the metrics service.
     */
    override fun enqueueRawWriteOperation(characteristicUUID: String, value: ByteArray): PublishSubject<ByteArray> {
        val subject = PublishSubject.create<ByteArray>()
        sendQueueItem(CMQueueItem(CMBTAccess.ServiceType.METRICS, UUID.fromString(characteristicUUID),
                value, subject, CMBTAccess.OperationType.WRITE), false)
        return subject
    }

    /**
     * Writes the register bytes to the register-id characteristic and then reads the register
     * characteristic in the same queue slot. The same bytes are also passed as the read item's
     * value, which read() only logs.
     */
    override fun enqueueRawWriteReadOperation(readRegister: ByteArray?): Observable<ByteArray> {
        return enqueueWriteRead(CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER_ID, readRegister,
                CMBTAccess.ServiceType.METRICS, CMInternalConstants.UUID_CHARACTERISTIC_REGISTER, readRegister)
    }

    /**
     * close() on the BleManager releases its GATT connection; the manager is not rebuilt
     * afterwards.
     */
    override fun dispose() {
        timerDisposable.dispose()
        this.cmBleManager?.dispose()
    }

    /**
     * Unpairs whatever device the manager currently holds; nothing is done if the manager was
     * never created.
     */
    override fun removeBond() {
        this.cmBleManager?.let {
            BitWiseUtil.unpairDevice(it.bluetoothDevice)
        }
    }

    /**
     * A key in this map means notifications for that UUID are already enabled; additional NOTIFY
     * items for the same UUID only append their subject to the list.
     */
    private val subscribers = HashMap<UUID, ArrayList<PublishSubject<ByteArray>>>()

    /**
     * Any type other than INFO or SECURITY maps to the metrics service. The result is null until
     * isRequiredServiceSupported has run for a connection.
     */
    private fun getService(type: CMBTAccess.ServiceType): BluetoothGattService? {
        return when (type) {
            CMBTAccess.ServiceType.INFO -> cmBleManager!!.infoService
            CMBTAccess.ServiceType.SECURITY -> cmBleManager!!.securityService
            else -> cmBleManager!!.metricsService
        }
    }

    private val timerDisposable: Disposable = Disposables.disposed()

    /**
     * The caller must pass a service type whose service is non-null, since the first enable
     * dereferences it; performOperationNow checks this before calling.
     */
    fun enableNotification(uuid: UUID, serviceType: CMBTAccess.ServiceType, observable: PublishSubject<ByteArray>) {
        logger.logLow("CMBTAccess.enableNotification() called : $uuid")
        val service = getService(serviceType)

        // The map entry is created before anything that can throw. performOperationNow's catch
        // therefore removes it, so a later NOTIFY for the same UUID retries the enable.
        if (!subscribers.containsKey(uuid)) {
            subscribers[uuid] = ArrayList()
            val characteristic = service!!.getCharacteristic(uuid) ?: throw RuntimeException("Could not get characteristic for notification$uuid")

            logger.logLow("CMBTAccess enabling notifications for $uuid")
            // A single callback per characteristic feeds both shared streams, so frames are routed
            // by their content and not by which UUID sent them. For example, a frame whose hex
            // form begins F000 goes to dataCharacteristicUpdated, while one beginning F001 goes to
            // characteristicUpdated.
            cmBleManager!!.enableNotifications1(characteristic) { _, data ->
                if (data.value != null) {
                    logger.logLow("CMBTAccess: NOTIFICATION: ${characteristic.uuid} >> ${BitWiseUtil.bytesToHex(data.value)}")
                    // Frames with these prefixes go to the data stream, all others to the characteristic stream
                    if (BitWiseUtil.bytesToHex(data.value)!!.startsWith("F0CD") || BitWiseUtil.bytesToHex(data.value)!!.startsWith("F0DC")
                            || BitWiseUtil.bytesToHex(data.value)!!.startsWith("F000")) {
                        dataCharacteristicUpdated.onNext(data.value!!)
                    } else {
                        characteristicUpdated.onNext(data.value!!)
                    }
                }
            }
        } else {
            logger.logLow("CMBTAccess notifications already enabled for $uuid")
        }
        subscribers[uuid]!!.add(observable)
    }

    /**
     * Returns false both when the service is null and when the characteristic is absent from it,
     * so callers do not need to check the service first.
     */
    private fun exists(metricsService: BluetoothGattService?, uuidCharacteristic: UUID): Boolean {
        if (metricsService == null) {
            return false
        }
        return metricsService.getCharacteristic(uuidCharacteristic) != null
    }

    private fun sendQueueItem(item: CMQueueItem, force: Boolean) {
        addToQueue(item, force)
    }

    /**
     * With force, the item runs immediately, whatever the slot state. Otherwise, when connected,
     * the item is appended and, if the slot is free, the head of the list starts. The head can be
     * an earlier item, not necessarily this one.
     */
    @Synchronized private fun addToQueue(item: CMQueueItem, force: Boolean) {
        if (force) {
            logger.logLow("addToQueue force : $item")
            performOperationNow(item)
        } else if (cmBleManager!!.isConnected) {
            waitingItems.add(item)
            if (!waiting) {
                logger.logLow("addToQueue now: $item")
                performOperationNow(waitingItems.pop())
            } else {
                logger.logLow("addToQueue wait: $item")
            }
        } else {
            // When disconnected, a non-forced item is discarded and its subject receives no event
            // at all.
            logger.errorLow("addToQueue NOT CONNECTED dropped item : $item", null)
        }

    }

    /**
     * Every path must end in operationDone, either directly or through a GATT callback; otherwise
     * waiting stays true and the queue stalls. The WRITE_READ path hands off to its read item
     * without releasing the slot.
     */
    private fun performOperationNow(item: CMQueueItem?) {
        operationStart(item.toString())
        if (item == null) {
            logger.errorLow("CMBTAccessImp.performOperationNow() item is null", null)
            IllegalArgumentException().printStackTrace()
            return
        }
        val serviceType = item.serviceType
        val service = getService(serviceType)

        // This path reports the error and releases the slot synchronously. Because operationDone
        // starts the next item at once, a queue of items whose services are all missing is drained
        // recursively, and each item gets its own error.
        if (service == null) {
            logger.errorLow("CMBTAccessImp.performOperationNow()" + " service is null $item.serviceType manager $cmBleManager", null)
            item.observable.onError(Throwable("Service not connected"))
            operationDone("performOperationNow service == null")
            return
        }

        // READ, and any type not listed here (including null), goes to read().
        when (item.type) {
            CMBTAccess.OperationType.NOTIFY -> {
                try {
                    enableNotification(item.uuid, item.serviceType, item.observable)
                } catch (e: Exception) {
                    logger.errorLow("CMBTAccessImp.performOperationNow() enableNotification error $item", e)
                    // Forgets the UUID so a later NOTIFY item can try the enable again from
                    // scratch.
                    subscribers.remove(item.uuid)
                    item.observable.onError(e)
                }
                // The queue is released right away. Enabling is enqueued on the BleManager's own
                // request queue, so this does not wait for the descriptor write to finish. A direct
                // call (the data-to-cloud download) holds no queue slot and releases none.
                operationDone("enableNotification")
            }
            // write and writeRead release the slot from their GATT callbacks, not here.
            CMBTAccess.OperationType.WRITE -> write(service, item)
            CMBTAccess.OperationType.WRITE_READ -> writeRead(service, item)
            else -> read(service, item)
        }

    }

    /**
     * A characteristic missing from the service makes readCharacteristic1 throw synchronously, so
     * the catch emits the error and releases the slot. A failed GATT read releases the slot inside
     * readCharacteristic1 instead.
     */
    private fun read(service: BluetoothGattService, item: CMQueueItem) {
        logger.logLow("\tCMBTAccess.read()")
        try {
            logger.logLow("\t\tREAD calling ${item.uuid} [${BitWiseUtil.bytesToHex(item.value)}]")
            cmBleManager!!.readCharacteristic1(service.getCharacteristic(item.uuid)) { _, data ->
                if (data.value != null) {
                    logger.logLow("\t\t READ emitted :$item.")
                    item.observable.onNext(data.value!!)
                }
                // The stream completes even when the read returned no bytes, in which case
                // subscribers see completion without a value.
                item.observable.onComplete()
                logger.logLow("\t\t\tREAD done ${item.uuid} [${BitWiseUtil.bytesToHex(data.value)}]")
                operationDone("read done $item")
            }
        } catch (e: Exception) {
            logger.errorLow("\t\t\tREAD error $item", e)
            item.observable.onError(e)
            operationDone("read error $e")
        }
    }

    /**
     * Must be given a CMWriteReadQueueItem, because the write callback casts to it to obtain the
     * read that follows.
     */
    private fun writeRead(service: BluetoothGattService, item: CMQueueItem) {
        logger.logLow("\tCMBTAccess.writeRead()")
        val characteristic = service.getCharacteristic(item.uuid)
        if (characteristic == null) {
            logger.errorLow("\t\tCMBTAccess.writeRead() characteristic for ${item.uuid} not found", null)
            // The slot is released before the error is emitted, so the next queued item may
            // already be running when subscribers see the error.
            operationDone("writeRead characteristic == null")
            item.observable.onError(RuntimeException("CMBTAccess.writeRead() Characteristic = ${item.uuid} not in service $service.uuid.toString()"))
            return
        }
        try {
            logger.logLow("\t\tWRITE(W/R) calling ${item.uuid} [${BitWiseUtil.bytesToHex(item.value)}]")
            cmBleManager!!.writeCharacteristic1(characteristic, item.value) { _, data ->
                logger.logLow("\t\t\tWRITE(W/R) done ${item.uuid} [${BitWiseUtil.bytesToHex(data.value)}]")
                // Starts the paired read directly instead of calling operationDone, so the slot
                // stays held until the read finishes or fails.
                performOperationNow((item as CMWriteReadQueueItem).next)
            }
        } catch (e: Exception) {
            logger.errorLow("\t\tWRITE(W/R) error: $item : $e", e)
            operationDone("writeRead error $e")
        }

    }

    /**
     * A successful write emits the sent bytes (when there are any) and completes. A failed GATT
     * write releases the slot through writeCharacteristic1 without emitting to the subject.
     */
    private fun write(service: BluetoothGattService, item: CMQueueItem) {
        logger.logLow("CMBTAccess.writeRead()")
        val characteristic = service.getCharacteristic(item.uuid)
        if (characteristic == null) {
            item.observable.onError(
                    RuntimeException("CMBTAccess.write() Characteristic = ${item.uuid} not in service $service.uuid.toString()"))
            logger.errorLow("\tCMBTAccess.write() characteristic for ${item.uuid} not found", null)
            operationDone("write char == null")
            return
        }
        try {
            logger.logLow("\tWRITE(W) calling ${item.uuid} [${BitWiseUtil.bytesToHex(item.value)}]")
            cmBleManager!!.writeCharacteristic1(characteristic, item.value) { _, data ->
                logger.logLow("\t\tWRITE(W) done ${item.uuid} [${BitWiseUtil.bytesToHex(data.value)}]")
                if (data.value != null) {
                    item.observable.onNext(data.value!!)
                }
                item.observable.onComplete()
                operationDone("write complete")
            }
        } catch (e: Exception) {
            logger.errorLow("\tWRITE(W) error: $item : $e", e)
            operationDone("write(W) error $e")
        }

    }

    /**
     * This method is not synchronized on its own, but it runs under the lock whenever it is
     * reached from addToQueue or operationDone.
     */
    private fun operationStart(debugTag: String) {
        waiting = true
        logger.logLow("OPERATION_START----------------------------------------")
    }

    /**
     * Releases the slot and synchronously starts the next waiting item while still holding the
     * lock. The next operation therefore begins on the thread that finished the previous one,
     * often a BLE callback thread.
     */
    @Synchronized private fun operationDone(debugTag: String) {
        waiting = false
        logger.logLow("OPERATION_DONE----------------------------------------")
        if (!waitingItems.isEmpty()) {
            performOperationNow(waitingItems.pop())
        }
    }

    /**
     * Refresh the device's services and characteristcs stored in a local cache
     */
    override fun refreshServices(): Observable<Boolean> {
        // Each subscription enqueues a new cache refresh. It emits true or false once and never
        // signals completion. It emits false immediately when not connected, and emits nothing if
        // building the request throws.
        val observable = Observable.create<Boolean> { emitter ->
            if (cmBleManager!!.isConnected) {
                logger.logMid("CMBTAccessImp.refreshServices()")
                try {
                    // refreshDeviceCache1 returns the request without enqueuing it; the done and
                    // fail listeners are attached here before enqueue.
                    cmBleManager!!.refreshDeviceCache1()
                            .done {
                                logger.logMid("CMBTAccessImp.refreshServices() done")
                                emitter.onNext(true)
                            }
                            .fail { _, _ ->
                                logger.errorLow("CMBTAccessImp.refreshServices() failed", null)
                                emitter.onNext(false)
                            }
                            .enqueue()
                } catch (e: Exception) {
                    logger.errorLow("CMBTAccessImp.refreshServices() threw $e", e)
                }
            } else {
                emitter.onNext(false)
            }
        }
        return observable
    }

    /**
     * Formats only the device address; every connection-state log line in CMBleManager uses it.
     */
    fun deviceInfo(device: BluetoothDevice): String {
        return "[${device.address}]"
    }

    /**
     * This is an inner class, so its callbacks reach the outer stateManager, deviceInfo and
     * operationDone, which is how GATT failures release the outer queue slot. The logger parameter
     * shadows the outer field and receives the same instance.
     */
    inner class CMBleManager(context: Context, logger: CMBTLogger) : BleManager(context) {
        /**
         * These three fields are written on every discovery by isRequiredServiceSupported, and
         * they are not reset anywhere in this class on disconnect.
         */
        var infoService: BluetoothGattService? = null
        var metricsService: BluetoothGattService? = null
        var securityService: BluetoothGattService? = null

        /**
         * Emits true only after a discovery that found all three services, and never emits false.
         * Being a BehaviorSubject, it hands late subscribers the last true.
         */
        val serviceSet: BehaviorSubject<Boolean> = BehaviorSubject.create()

        init {
            // Connection lifecycle events are only logged, except disconnect, error and
            // not-supported, which are forwarded to stateManager.
            setGattCallbacks(object : BleManagerCallbacks {
                override fun onDeviceConnecting(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onDeviceConnecting : ${deviceInfo(device)}")
                }

                override fun onDeviceConnected(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onDeviceConnected : ${deviceInfo(device)}")
                }

                override fun onDeviceDisconnecting(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onDeviceDisconnecting : ${deviceInfo(device)}")
                }

                override fun onDeviceDisconnected(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onDeviceDisconnected : ${deviceInfo(device)}")
                    // Both this callback and the GATT callback's onDeviceDisconnected report the
                    // disconnect to stateManager.
                    stateManager.setDisconnected()
                }

                override fun onLinkLossOccurred(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onLinkLossOccur : ${deviceInfo(device)}")
                }

                override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {
                    logger.logMid("gattCallback.onLinkLossOccur : ${deviceInfo(device)}")
                }

                override fun onDeviceReady(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onDeviceReady : ${deviceInfo(device)}")
                }

                override fun onBondingRequired(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onBondingRequired : ${deviceInfo(device)}")
                }

                override fun onBonded(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onDeviceReady : ${deviceInfo(device)}")
                }

                override fun onBondingFailed(device: BluetoothDevice) {
                    logger.logMid("gattCallback.onBonded : ${deviceInfo(device)}")
                }

                override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
                    logger.errorMid("gattCallback.onError: ${deviceInfo(device)} $message [$errorCode]", null)
                    // GATT errors reported by the library go to the same stateManager handler that
                    // connect uses for its failures.
                    stateManager.onGattError(errorCode, null, message)
                }

                override fun onDeviceNotSupported(device: BluetoothDevice) {
                    logger.errorMid("gattCallback.onDeviceNotSupported: ${deviceInfo(device)}", null)
                    stateManager.onDeviceNotSupported()
                }
            })
        }

        override fun getGattCallback(): BleManager.BleManagerGattCallback {
            return object : BleManager.BleManagerGattCallback() {

                /**
                 * Captures the three services for getService and checkServicesAndCharacteristics.
                 * It returns true even when some services are missing, so the library never
                 * rejects the device here; missing services show up later as null-service errors
                 * or a false check.
                 */
                override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
                    logger.logLow("isRequiredServiceSupported() ${deviceInfo(gatt.device)}")
                    securityService = gatt.getService(CMInternalConstants.UUID_SECURITY_SERVICE)
                    logger.logLow("isRequiredServiceSupported UUID_SECURITY_SERVICE set $securityService")
                    infoService = gatt.getService(CMInternalConstants.UUID_DEVICE_INFORMATION_SERVICE)
                    logger.logLow("isRequiredServiceSupported UUID_DEVICE_INFORMATION_SERVICE set $infoService")
                    metricsService = gatt.getService(CMInternalConstants.UUID_METRICS_SERVICE)
                    logger.logLow("isRequiredServiceSupported UUID_METRICS_SERVICE set $metricsService")
                    if (securityService != null && infoService != null && metricsService != null) {
                        serviceSet.onNext(true)
                    }
                    return true
                }

                override fun onDeviceDisconnected() {
                    logger.logMid("gattCallback.onDeviceDisconnected()")
                    stateManager.setDisconnected()
                }

                override fun onServicesInvalidated() {
                    logger.logMid("gattCallback.onServicesInvalidated()")
                }

            }
        }

        fun servicesSetSubject(): Observable<Boolean> {
            return serviceSet
        }

        /**
         * The synchronous throw on a null characteristic is what lets read() catch the error, emit
         * it and release the slot. A GATT failure later releases the slot through the fail
         * listener.
         */
        fun readCharacteristic1(characteristic: BluetoothGattCharacteristic?,
                                callback: DataReceivedCallback?) {
            if (characteristic == null) {
                throw RuntimeException("characteristic null")
            }
            val request = readCharacteristic(characteristic)
            request.with(callback!!).fail { _, status ->
                logger.errorLow("CMBleManager.readCharacteristic1() failed status:$status", null)
                operationDone("read failed $status")
            }.enqueue()
        }

        /**
         * The characteristic is not null-checked here; write and writeRead do that before calling.
         */
        fun writeCharacteristic1(characteristic: BluetoothGattCharacteristic?, value: ByteArray?, callback: DataSentCallback?) {
            val request = writeCharacteristic(characteristic, value)
            request.with(callback!!).fail { _, status ->
                logger.errorLow("CMBleManager.writeCharacteristic1() failed status:$status", null)
                operationDone("write failed $status")
            }.enqueue()
        }

        fun enableNotifications1(characteristic: BluetoothGattCharacteristic, dataReceivedCallback: DataReceivedCallback?) {
            // The enable request is enqueued before the descriptor check below, so it is already
            // queued even when the method then throws.
            enableNotifications(characteristic).enqueue()
            val callback = setNotificationCallback(characteristic)
            callback.with(dataReceivedCallback!!)
            // Client Characteristic Configuration descriptor
            val descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
            // A missing descriptor throws to enableNotification's caller, and performOperationNow
            // then removes the UUID from subscribers.
            if (descriptor == null) {
                throw RuntimeException("descriptor null$characteristic")
            }
            writeDescriptor(descriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)

        }

        /**
         * The request is returned unenqueued, so that the caller can attach listeners before
         * enqueuing it.
         */
        fun refreshDeviceCache1(): Request {
            val request = refreshDeviceCache()
            return request
        }

        /**
         * close() releases the GATT connection held by the BleManager.
         */
        fun dispose() {
            close()
        }
    }

}
