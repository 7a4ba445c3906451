/*
 * Serializes BLE GATT operations (reads, writes, write-then-read chains and notification setup)
 * against one service on one connected device, reporting each result through a PublishSubject
 * created per request. Callers go through enqueueSingleOperation into addToQueue, which runs an
 * item at once or parks it in waitingItems while the waiting flag is set; each operation's
 * completion or failure path calls operationDone, which clears the flag and pops the next item.
 * inject must run first because it creates the adapter and the inner CMBleManager and subscribes
 * to disconnection, which empties the queue. Notification payloads go to one shared
 * characteristicUpdated stream, not to the per-request subjects.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.valberex.bluetooth.lite.CMBTModule;
import com.valberex.bluetooth.lite.CMBTService;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.CMInternalConstants;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.Util;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

import no.nordicsemi.android.ble.LegacyBleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.Request;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.callback.FailCallback;

public class CMBTAccessImp implements CMBTAccess, Injectable<AppComponent> {
    @Inject
    CMBTLogger logger;

    @Inject
    Context context;

    private CMBleManager cmBleManager;

    // bluetooth stack
    private BluetoothAdapter adapter;

    /* Queue of waitingItems to be performed */
    private final LinkedList<CMQueueItem> waitingItems = new LinkedList<>();
    /**
     * Key presence records that notifications were already enabled for that requested id, so a
     * second NOTIFY request for the same id only appends its subject to the list.
     */
    private final HashMap<UUID, List<PublishSubject<byte[]>>> subscribers = new HashMap<>();

    /* Observable Layer value holder */
    private final PublishSubject<byte[]> characteristicUpdated = PublishSubject.create();

    private final Disposable timerDisposable = Disposables.disposed();

    private boolean waiting = false;

    @Override
    public void inject(AppComponent injector) {
        injector.inject(this);
        adapter = BluetoothAdapter.getDefaultAdapter();
        cmBleManager = new CMBleManager(context, logger);
        // Each DISCONNECTED emission drops pending items and clears the busy flag, so nothing
        // queued runs against a lost link and the first request after reconnecting starts at once.
        cmBleManager.getDisconnectionSubject().subscribe(status -> {
                    waitingItemsClear();
                    waiting = false;
                }
        );
    }

    /**
     * Synchronized on this, like addToQueue and operationDone, so clearing from the disconnection
     * callback does not interleave with a push or pop.
     */
    private synchronized void waitingItemsClear() {
        waitingItems.clear();
    }

    /**
     * Subclass of the Nordic manager that exposes its protected request builders to the outer
     * class and turns connection callbacks into Rx subjects.
     */
    private static class CMBleManager extends LegacyBleManager<BleManagerCallbacks> {
        private final PublishSubject<CMBTService.CMBTServiceStatus> disconnectSubject = PublishSubject.create();
        private final PublishSubject<Boolean> gatt133Subject = PublishSubject.create();
        /**
         * BehaviorSubject replays the last true to late subscribers, so a subscriber that arrives
         * after discovery still learns the service was found.
         */
        private final BehaviorSubject<Boolean> serviceSet = BehaviorSubject.create();
        private CMBTLogger logger;
        /**
         * Written on every service discovery and read by getService(); null until the metrics
         * service is found or when the device lacks it.
         */
        BluetoothGattService metricsService;

        /**
         * BleManager asks for its callback once, in its constructor, before the fields here are set;
         * the callback reads them when it is called.
         */
        @Override
        protected BleManagerGattCallback getGattCallback() {
            return new BleManagerGattCallback() {
                @Override
                protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
                    // Returns true even when the service is missing, so the connection still
                    // proceeds; queued operations then fail with "Service not connected" in
                    // performOperationNow.
                    metricsService = gatt.getService(CMInternalConstants.UUID_METRICS_SERVICE);
                    logger.debugExternal("isRequiredServiceSupported UUID_METRICS_SERVICE set " + metricsService);
                    if (metricsService != null) serviceSet.onNext(true);
                    return true;
                }

                protected void onServicesInvalidated() {
                }

                @Override
                protected void onDeviceDisconnected() {
                    logger.debugExternal("onDeviceDisconnected: ");
                }
            };
        }

        CMBleManager(Context context, CMBTLogger logger) {
            super(context);
            this.logger = logger;

            // Disconnecting, disconnected and link loss each emit DISCONNECTED, so one drop can
            // emit several times; the queue-clearing subscriber in inject does the same work each
            // time.
            setGattCallbacks(
                    new BleManagerCallbacks() {
                        @Override
                        public void onDeviceConnecting(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onDeviceConnecting");
                        }

                        @Override
                        public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onDeviceConnected");
                        }

                        @Override
                        public void onDeviceDisconnecting(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onDeviceDisconnecting");
                            disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
                        }

                        @Override
                        public void onDeviceDisconnected(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onDeviceDisconnected");
                            disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
                        }

                        @Override
                        public void onLinkLossOccurred(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onLinkLossOccur");
                            disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
                        }

                        @Override
                        public void onServicesDiscovered(BluetoothDevice bluetoothDevice, boolean optionalServicesFound) {
                            logger.infoExternal("onServicesDiscovered");
                        }

                        @Override
                        public void onDeviceReady(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onDeviceReady");
                        }

                        @Override
                        public void onBondingRequired(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onBondingRequired");
                        }

                        @Override
                        public void onBonded(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("onBonded");
                        }

                        @Override
                        public void onBondingFailed(BluetoothDevice bluetoothDevice) {
                            logger.infoExternal("Device bonding failed");
                        }

                        @Override
                        public void onError(BluetoothDevice bluetoothDevice, String message, int errorCode) {
                            logger.errorInternal("CMBleManager onError: " + message + " CODE : " + errorCode);
                            // DISCONNECTED is emitted before the error is classified. For any code
                            // other than 133, the error is only logged, and disconnectSubject stays
                            // open.
                            disconnectSubject.onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
                            // GATT error 133 is also reported separately, and the disconnect stream stays open
                            if (errorCode == 133) gatt133Subject.onNext(true);
                            else logger.errorInternal(message + " code: " + errorCode);

                        }

                        @Override
                        public void onDeviceNotSupported(BluetoothDevice bluetoothDevice) {
                            logger.debugExternal("onDeviceNotSupported: ");
                        }
                    }
            );
        }

        PublishSubject<CMBTService.CMBTServiceStatus> getDisconnectionSubject() {
            return disconnectSubject;
        }

        Observable<Boolean> getServicesSetSubject() {
            return serviceSet;
        }

        /**
         * Throws on a null characteristic; the READ branch of performOperationNow catches this,
         * errors the subject and advances the queue.
         */
        void readCharacteristic1(BluetoothGattCharacteristic characteristic, DataReceivedCallback dataReceivedCallback, FailCallback failCallback) {
            if (characteristic == null) throw new RuntimeException("characteristic null");
            this.readCharacteristic(characteristic).with(dataReceivedCallback)
                    .fail(failCallback)
                    .enqueue();
        }

        /**
         * Unlike the read wrapper there is no null check, so callers check the characteristic
         * before calling.
         */
        void writeCharacteristic1(BluetoothGattCharacteristic characteristic, byte[] value, DataSentCallback dataSentCallback, FailCallback failCallback) {
            this.writeCharacteristic(characteristic, value)
                    .with(dataSentCallback)
                    .fail(failCallback)
                    .enqueue();
        }

        /**
         * Enqueues the enable request and registers the data callback. It throws when the
         * characteristic has no Client Characteristic Configuration descriptor (0x2902).
         */
        void enableNotifications1(BluetoothGattCharacteristic characteristic, DataReceivedCallback dataReceivedCallback) {
            this.enableNotifications(characteristic).enqueue();
            setNotificationCallback(characteristic).with(dataReceivedCallback);
            // Client Characteristic Configuration descriptor
            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if(clientConfig == null) throw new RuntimeException("descriptor null" + characteristic);
            this.writeDescriptor(clientConfig, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        // refreshDeviceCache
        public Request refreshDeviceCache1() {
            return refreshDeviceCache();
        }

        public PublishSubject<Boolean> gatt133Disconnect() {
            return gatt133Subject;
        }
    }


    @Override
    public boolean isConnected(){
        return cmBleManager.isConnected();
    }

    @Override
    public PublishSubject<Boolean> gatt133Disconnect() {
        return cmBleManager.gatt133Disconnect();
    }

    @Override
    public PublishSubject<byte[]> enqueueSingleOperation(UUID uuid, byte[] value, CMBTAccess.OperationType type) {
        PublishSubject<byte[]> returnSubject = PublishSubject.create();
        sendQueueItem(new CMQueueItem(uuid, value, returnSubject, type));
        return returnSubject;
    }

    /**
     * Called by connect before a new connection so that items left over from a previous link are
     * not run.
     */
    private void resetQueue() {
        waitingItems.clear();
        waiting = false;
    }

    @Override
    public Observable<Boolean> connect(final CMBTModule cmModule) {
        logger.debugInternal("CMBTAccessImp connect  : ");
        resetQueue();
        return Flowable.<Boolean>create(subscriber -> {
            BluetoothDevice device = adapter.getRemoteDevice(cmModule.getAddress());
            // useAutoConnect(false) makes a direct connection attempt instead of waiting for the
            // device to appear.
            cmBleManager.connect(device)
                    .useAutoConnect(false)
                    .done(connectedDevice -> {
                        subscriber.onNext(true);
                        subscriber.onComplete();
                        waitingItemsClear();
                        waiting = false;
                    })
                    .fail((failedDevice, status) -> subscriber.onError(new Throwable("connect failed code: " + status)))
                    .enqueue();
        }, BackpressureStrategy.LATEST).toObservable();
    }

    @Override
    public void disconnect() {
        cmBleManager.disconnect().done(device -> {
            logger.debugExternal("DISCONNECTED");
            cmBleManager.getDisconnectionSubject().onNext(CMBTService.CMBTServiceStatus.DISCONNECTED);
            })
                .fail((device, status) -> logger.errorInternal("DISCONNECT FAILED"))
                .enqueue();

        if (!timerDisposable.isDisposed()) timerDisposable.dispose();
    }

    @Override
    public Observable<byte[]> subscribeCharacteristicChanged() {
        return characteristicUpdated;
    }

    @Override
    public PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect() {
        return cmBleManager.getDisconnectionSubject();
    }

    @Override
    public int getBluetoothState() {
        return adapter.getState();
    }

    /**
     * Null until discovery has found the metrics service; performOperationNow treats null as not
     * connected.
     */
    private BluetoothGattService getService() {
        return cmBleManager.metricsService;
    }

    @SuppressWarnings(value = {"ResultOfMethodCallIgnored", "ConstantConditions"})
    public void enableNotification(UUID notificationCharacteristicId, final PublishSubject<byte[]> observable) {
        BluetoothGattService service = getService();

        if (!subscribers.containsKey(notificationCharacteristicId)) {
            subscribers.put(notificationCharacteristicId, new ArrayList<>());
            // notifications always arrive on this fixed characteristic, whatever id was requested
            BluetoothGattCharacteristic characteristic
                    = service.getCharacteristic(UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb"));
            if (characteristic == null) {
                subscribers.remove(notificationCharacteristicId);
                observable.onError(new RuntimeException("Could not get characteristic for notification" + notificationCharacteristicId));
                operationDone();
                return;
            }
            // A missing descriptor makes this throw. The key for this id is already in the map at
            // that point.
            cmBleManager.enableNotifications1(characteristic, (device, data) -> {
                if (data.getValue() != null) {
                    logger.debugInternal("CMBTAccess " + this + ": NOTIFICATION: " + characteristic.getUuid() + " >> " + Util.bytesToHex(data.getValue()));
                    characteristicUpdated.onNext(data.getValue());
                }
            });
        }
        // Subjects collected here receive no data in this class; payloads reach callers only
        // through subscribeCharacteristicChanged().
        subscribers.get(notificationCharacteristicId).add(observable);
        operationDone();
    }

    /**
     * With immediate set to true the item bypasses the queue and the busy check and runs straight
     * away.
     */
    private void sendQueueItem(CMQueueItem queueItem, boolean immediate) {
        addToQueue(queueItem, immediate);
    }

    private void sendQueueItem(CMQueueItem queueItem) {
        addToQueue(queueItem, false);
    }

    /**
     * Example: when idle, item A is appended, popped and run at once, and waiting becomes true. B
     * arrives while A is pending and is only appended. A's callback calls operationDone, which
     * pops and runs B. When the device is not connected, the item is dropped instead.
     */
    private synchronized void addToQueue(CMQueueItem item, boolean urgent) {
        if (urgent) {
            performOperationNow(item);
        } else if (cmBleManager.isConnected()) {
            waitingItems.add(item);
            if (!waiting) {
                logger.infoInternal("No Need to Wait : " + item);
                performOperationNow(waitingItems.pop());
            } else {
                logger.infoInternal("Need to Wait : " + item);
            }
        } else {
            logger.infoExternal("NOT CONNECTED dropped item : " + item);
        }
    }

    /**
     * Marks the slot busy first. Each path below ends in operationDone, directly or from a GATT
     * callback, so the queue can advance.
     */
    private void performOperationNow(CMQueueItem operation) {
        operationStart();

        if (operation == null) {
            logger.errorInternal("performOperationNow item is null");
            new IllegalArgumentException().printStackTrace();
        }

        BluetoothGattService service = getService();
        // Fails the item and advances the queue, so every item behind it also fails in turn
        // through operationDone's recursion.
        if (service == null) { // if service not connected
            logger.errorExternal("service is null " + " manager " + cmBleManager);
            operation.observable.onError(new Throwable("Service not connected"));
            operationDone();
            return;
        }

        switch (operation.type) {
            case NOTIFY:
                enableNotification(operation.uuid, operation.observable);
                break;
            // On success it emits the bytes the manager reports as sent, then completes.
            case WRITE:
                BluetoothGattCharacteristic wChar = service.getCharacteristic(operation.uuid);
                // operationDone runs before onError, so the next queued item starts before this
                // subject's error handlers run.
                if (wChar == null) {
                    operationDone();
                    operation.observable.onError(new RuntimeException("Characteristic = " + operation.uuid.toString()
                            + " not in service " + service.getUuid().toString()));
                    return;
                }

                try {
                    cmBleManager.writeCharacteristic1(wChar, operation.value, (device, data) -> {
                        logger.debugInternal("CMBTAccess: WRITE: " + operation);
                        operation.observable.onNext(Objects.requireNonNull(data.getValue()));
                        operation.observable.onComplete();
                        operationDone();
                    }, (device, status) -> operationDone());
                } catch (Exception e) {
                    logger.errorExternal("CMBTAccess: WRITE: " + operation + " >>> " + e);
                    operationDone();
                }

                break;
            // The write completion starts the chained item directly, bypassing the queue. Waiting
            // stays true until that item calls operationDone(), and this item's own subject gets
            // no value. An item that is not a CMWriteReadQueueItem has no read to chain and errors.
            case WRITE_READ:
                BluetoothGattCharacteristic wChar2 = service.getCharacteristic(operation.uuid);

                if (wChar2 == null) {
                    operationDone();
                    operation.observable.onError(new RuntimeException("Characteristic = " + operation.uuid.toString()
                            + " not in service " + service.getUuid().toString()));
                    return;
                }

                logger.debugInternal("DATA READING..");

                try {
                    cmBleManager.writeCharacteristic1(wChar2, operation.value, (device, data) -> {
                        logger.debugInternal("CMBTAccess: WRITE(W/R): " + operation + " [" + Util.bytesToHex(data.getValue()) + "]");
                        if (operation instanceof CMWriteReadQueueItem)
                            performOperationNow(((CMWriteReadQueueItem) operation).next);
                        else {
                            operation.observable.onError(new RuntimeException("No read chained to " + operation));
                            operationDone();
                        }
                    }, (device, status) -> operationDone());
                } catch (Exception e) {
                    logger.errorExternal("CMBTAccess: WRITE(W/R): " + operation + " >>> " + e);
                    operationDone();
                }
                break;
            // Covers READ and any other type. A characteristic missing from the service reaches
            // readCharacteristic1 as null; its exception is caught here, errors the subject and
            // advances the queue.
            default:
                try {
                    cmBleManager.readCharacteristic1(service.getCharacteristic(operation.uuid), (device, data) -> {
                        logger.debugInternal("CMBTAccess: READ: " + operation + " [" + Util.bytesToHex(data.getValue()) + "]");
                        operation.observable.onNext(Objects.requireNonNull(data.getValue()));
                        operation.observable.onComplete();
                        operationDone();
                    }, (device, status) -> operationDone());
                } catch (Exception e) {
                    logger.errorExternal("CMBTAccess: READ: Could not read " + operation + " >>> " + e);
                    operation.observable.onError(e);
                    operationDone();
                }
                break;
        }
    }

    private void operationStart() {
        waiting = true;
    }

    /**
     * Can recurse: if the popped item fails synchronously, for example with a null service, it
     * calls operationDone again, so a run of failing items drains within this one call. An
     * exception thrown by an item is logged here rather than propagated.
     */
    private synchronized void operationDone() {
        waiting = false;
        if (!waitingItems.isEmpty()) {
            try {
                performOperationNow(waitingItems.pop());
            } catch (Exception e) {
                logger.errorExternal("operationDone() pop waitingItems.isEmpty() = " + waitingItems.isEmpty() + " waitingItems = " + waitingItems, e);
                e.printStackTrace();
            }
        }
    }
}
