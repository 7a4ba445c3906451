/*
 * Immutable record of one queued GATT operation: the target characteristic UUID, the bytes to
 * write, the subject that receives the result, and the operation type that selects the branch in
 * performOperationNow.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import com.valberex.bluetooth.lite.internal.system.Util;

import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

/*
    A single operation to be performed, kept in a FIFO queue
*/
class CMQueueItem {
    public final UUID uuid;
    public final byte[] value;
    public final PublishSubject<byte[]> observable;
    public final CMBTAccess.OperationType type;

    CMQueueItem(UUID uuid, byte[] value, PublishSubject<byte[]> observable, CMBTAccess.OperationType type) {
        this.uuid = uuid;
        this.value = value;
        this.observable = observable;
        this.type = type;
    }

    /**
     * Used in the queue's log lines; the bytes are shown as hex.
     */
    public String toString() {
        return getClass().getSimpleName() + " UUID:" + this.uuid + " value:" + Util.bytesToHex(this.value) + " type:" + this.type;
    }
}
