/*
 * Converts a BluetoothConfig from the swagger client model into four lists of internal types, and
 * builds each item with the same device serial. The secondary constructor fills every list and
 * leaves an empty list where the source collection is null. The no-argument constructor leaves the
 * lists null and deviceSerial unset. Equality and hashing use all five fields.
 */
package com.valberex.bluetooth.library.internal.dataAccess

import com.valberex.bluetooth.library.internal.types.CMBTCharacteristicImp
import com.valberex.bluetooth.library.internal.types.CMBTDiagnosticsImp
import com.valberex.bluetooth.library.internal.types.CMBTMetadataImp
import com.valberex.bluetooth.library.internal.types.CMBTSettingImp

import io.swagger.client.model.BluetoothConfig

import java.util.Objects

class CMBTConfigImp constructor() {

    /**
     * Must be assigned before equals or hashCode is called, because reading an unset lateinit
     * property throws.
     */
    lateinit var deviceSerial: String
    var diagnostics: ArrayList<CMBTDiagnosticsImp>? = null
    var characteristics: ArrayList<CMBTCharacteristicImp>? = null
    var metadata: ArrayList<CMBTMetadataImp>? = null
    var settings: ArrayList<CMBTSettingImp>? = null

    constructor(config: BluetoothConfig, deviceSerial: String): this() {

        this.deviceSerial = deviceSerial

        characteristics = ArrayList()
        if (config.characteristics != null) {
            for (characteristic in config.characteristics) {
                characteristics!!.add(CMBTCharacteristicImp(characteristic, deviceSerial))
            }
        }

        metadata = ArrayList()
        if(config.metadata != null) {
            for (metadataItem in config.metadata) {
                metadata!!.add(CMBTMetadataImp(metadataItem, deviceSerial))
            }
        }

        settings = ArrayList()
        if (config.vehicleSettings != null) {
            for (setting in config.vehicleSettings) {
                settings!!.add(CMBTSettingImp(setting, deviceSerial))
            }
        }

        diagnostics = ArrayList()
        if (config.diagnostics != null) {
            for (diagnosticsItem in config.diagnostics) {
                diagnostics!!.add(CMBTDiagnosticsImp(diagnosticsItem, deviceSerial))
            }
        }
    }

    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        // Compares exact runtime classes rather than using is, so a subclass instance never equals
        // a CMBTConfigImp.
        if (other == null || javaClass != other.javaClass) return false

        other as CMBTConfigImp

        return diagnostics == other.diagnostics &&
                characteristics == other.characteristics &&
                metadata == other.metadata &&
                settings == other.settings &&
                deviceSerial == other.deviceSerial
    }

    override fun hashCode(): Int {
        // Hashes the same five fields that equals compares, which keeps hash codes consistent with
        // equality.
        return Objects.hash(diagnostics, characteristics, metadata, settings, deviceSerial)
    }
}
