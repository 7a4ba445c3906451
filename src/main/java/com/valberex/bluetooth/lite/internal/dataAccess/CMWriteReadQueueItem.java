/*
 * WRITE_READ item carrying a follow-up item, which performOperationNow runs directly once the
 * write succeeds. The response subject given here gets no value, so results arrive through the
 * subject of next.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import io.reactivex.subjects.PublishSubject;

import java.util.UUID;

public class CMWriteReadQueueItem extends CMQueueItem {
    public final CMQueueItem next;

    public CMWriteReadQueueItem(UUID writeUuid, byte[] data, PublishSubject<byte[]> response, CMQueueItem writeRead) {
        super(writeUuid, data, response, CMBTAccess.OperationType.WRITE_READ);
        next = writeRead;
    }
}
