/*
 * Connection to one module as RxJava streams: connect returns an Observable of Booleans,
 * enqueueSingleOperation queues one operation on a characteristic UUID with an OperationType and
 * returns a subject for its bytes, and other methods expose changes and disconnect events.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import com.valberex.bluetooth.lite.CMBTModule;
import com.valberex.bluetooth.lite.CMBTService;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

public interface CMBTAccess {

    enum OperationType {
        READ,
        WRITE,
        NOTIFY,
        WRITE_READ
    }

    Observable<Boolean> connect(CMBTModule cmModule);

    void disconnect();

    boolean isConnected();

    PublishSubject<Boolean> gatt133Disconnect();

    PublishSubject<byte[]> enqueueSingleOperation(UUID uuid, byte[] value, OperationType type);

    Observable<byte[]> subscribeCharacteristicChanged();

    PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect();

    int getBluetoothState();
}
