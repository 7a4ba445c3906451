/*
 * Defines the contract for loading per-device configuration as an Rx stream and for looking up
 * stored settings, diagnostics, characteristics and metadata by name and module serial. It also
 * covers setting the API key, invalidating config for one serial, and disconnect and dispose.
 */
package com.valberex.bluetooth.library.internal.system

import com.valberex.bluetooth.library.internal.dataAccess.CMBTConfigImp
import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp
import com.valberex.bluetooth.library.internal.types.DeviceInfo

import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Repository providing access to config data and storing data
 */
interface ConfigRepository {

    fun observeConfig(deviceInfo: DeviceInfo): Observable<CMBTConfigImp>
    fun disconnect()
    fun setApiKey(apiKey: String)
    /**
     * The getStored lookups return Maybe, which can complete with no value as well as emit one
     * item or fail.
     */
    fun getStoredSetting(name: String, moduleSerial: String): Maybe<CMBTSettingImp>
    fun getStoredDiagnostics(name: String, moduleSerial: String): Maybe<CMBTDiagnosticsImp>
    fun getStoredCharacteristic(name: String, moduleSerial: String): Maybe<CMBTCharacteristicImp>
    fun getStoredMetadata(name: String, moduleSerial: String): Maybe<CMBTMetadataImp>
    fun observeWhenReady(): Observable<CMBTConfigImp>
    fun invalidateConfig(serial: String)
    fun dispose()
}
