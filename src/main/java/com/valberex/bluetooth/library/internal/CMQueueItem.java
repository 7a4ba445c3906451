package com.valberex.bluetooth.library.internal;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.system.BitWiseUtil;

import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

/**
 * Class defining operations to place in the operation Queue
 * <p>
 * Add more properties as needed
 */
public class CMQueueItem {
    /**
     * All fields are final, so an item cannot change once queued. value keeps the caller's array
     * itself rather than a copy, so the caller must not alter it after queuing.
     */
    public final CMBTAccess.ServiceType serviceType;
    public final UUID uuid;
    public final byte[] value;
    public final PublishSubject<byte[]> observable;
    public final CMBTAccess.OperationType type;

    /**
     * public ctor to generate a BLE-operation entry in the Queue
     *
     * @param service    type of service of the operation
     * @param uuid       of sub-service to execute operation on
     * @param value      to use for operation (null for reads of course)
     * @param observable to use to complete/fail the Queue entry operation on
     * @param type       operation type
     */
    public CMQueueItem(final CMBTAccess.ServiceType service, final UUID uuid, final byte[] value, final PublishSubject<byte[]> observable, final CMBTAccess.OperationType type) {
        this.serviceType = service;
        this.uuid = uuid;
        this.value = value;
        this.observable = observable;
        this.type = type;
    }

    @Override
    public String toString() {
        // Fields are joined with ':' in declaration order, with value shown as hex.
        return "Item:" + this.serviceType + ":" + this.uuid + ":" + BitWiseUtil.bytesToHex(this.value) + ":" + this.type;
    }
}
