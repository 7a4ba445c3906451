/*
 * Declares the connection layer for one module: connecting, operations queued against a
 * characteristic UUID within a ServiceType, raw writes, service checks, change notifications, bond
 * removal and disconnecting. Results arrive as Observables, subjects or sources of ByteArray or
 * Boolean values.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.CMBTModule

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.ObservableSource

import java.util.UUID

public interface CMBTAccess {
    enum class ServiceType {
        SECURITY,
        INFO,
        METRICS,
    }

    enum class OperationType {
        READ,
        WRITE,
        NOTIFY,
        WRITE_READ,
    }

    fun connect(module: CMBTModule): Observable<Boolean>

    /**
     * There are two overloads. This one takes non-null service, UUID and operation type and
     * returns a PublishSubject; the other takes nullable arguments plus allowInQueue and returns
     * an ObservableSource.
     */
    fun enqueueSingleOperation(serviceType: ServiceType, characteristicUUID: UUID, data: ByteArray?, opType: OperationType): PublishSubject<ByteArray>
    fun enqueueSingleOperation(serviceType: ServiceType?, characteristicUUID: UUID?, data: ByteArray?, opType: OperationType?, allowInQueue: Boolean): ObservableSource<ByteArray>

    /**
     * Pairs a write on one characteristic with a read on another, each in its own ServiceType.
     */
    fun enqueueWriteRead(writeServiceType: ServiceType, writeCharacteristicUUID: UUID, writeData: ByteArray?, readServiceType: ServiceType?, readCharacteristicUUID: UUID?, readData: ByteArray?): PublishSubject<ByteArray>
    fun enqueueRawWriteOperation(rawUuid: String, rawData: ByteArray): PublishSubject<ByteArray>
    fun enqueueRawWriteReadOperation(data: ByteArray?): Observable<ByteArray>

    fun checkServicesAndCharacteristics(): Observable<Boolean>
    fun subscribeCharacteristicChanged(): Observable<ByteArray>

    fun disconnect()
    fun removeBond()
    fun refreshServices(): Observable<Boolean>
    fun getbluetoothState(): Int
    fun servicesSet(): ObservableSource<Boolean>
    fun getIsConnected(): Boolean
    fun dispose()
}
