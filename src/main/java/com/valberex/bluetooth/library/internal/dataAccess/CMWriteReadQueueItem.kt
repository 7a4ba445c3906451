package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.internal.CMQueueItem

import io.reactivex.subjects.PublishSubject

import java.util.UUID

/**
 * Queue item for a write-read operation.
 */
class CMWriteReadQueueItem(
    writeServiceType: CMBTAccess.ServiceType?,
    writeUuid: UUID?,
    writeValue: ByteArray?,
    response: PublishSubject<ByteArray>,
    val next: CMQueueItem
) :
    CMQueueItem(writeServiceType, writeUuid!!, writeValue, response, CMBTAccess.OperationType.WRITE_READ)
