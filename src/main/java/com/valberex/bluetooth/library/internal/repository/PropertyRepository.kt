package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTPropertyImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface PropertyRepository {

    /**
     * stores a new / revised characteristic into the object store
     */
    fun storeCharacteristic(propertyImp: CMBTCharacteristicImp)

    /**
     * stores a new / revised setting into the object store
     */
    fun storeSetting(propertyImp: CMBTSettingImp)

    /**
     * stores a new / revised diagnostic into the object store
     */
    fun storeDiagnostic(propertyImp: CMBTDiagnosticsImp)

    /**
     * stores a new / revised metadata object into the object store
     */
    fun storeMetadata(propertyImp: CMBTMetadataImp)

    /**
     * Prepares subscriptions for the properties in the given config.
     */
    fun setupSubscriptions(config: CMBTConfigImp)

    fun requestPropertyFromDevice(propertyImp: CMBTPropertyImp, config: CMBTConfigImp):  Observable<CMBTPropertyImp>

    /**
     * The new value is given as a Long; the result is raw bytes rather than a decoded property.
     */
    fun updateProperty(propertyImp: CMBTPropertyImp, value: Long):  Observable<ByteArray>

    /**
     * Raw counterpart of the next method, keyed by register name and yielding undecoded bytes.
     */
    fun requestPropertyNotificationFromDevicesAndObserveRaw(reg: String): Observable<ByteArray>

    fun requestPropertyNotificationFromDevicesAndObserve(propertyImp: CMBTPropertyImp): Observable<CMBTPropertyImp>

    /**
     * Takes the property name as a plain string.
     */
    fun stopListening(property: String)

    fun disconnect()

    fun dispose()

    fun setCachingEnabled(enabled: Boolean)

    fun readRawBytes(readRegister: ByteArray): Observable<ByteArray>

    /**
     * Returns a PublishSubject, so bytes emitted before a subscriber attaches are lost to it.
     */
    fun writeRaw(characteristicUUID: String, bytes: ByteArray): PublishSubject<ByteArray>


}
