/*
 * Keeps the version and type numbers reported by a module, beside the CMBTModule they came from,
 * and reads serial and address from that module. getCombinedType joins the type numbers into one
 * label.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTModule

class DeviceInfo {
    val module: CMBTModule
    var fmType: Int? = null
    var stmVersion: Int? = null
    var btleVersion: Int? = null
    var nrfBlVersion: Int? = null
    var ext1Version = 0
    var ext2Version = 0
    var bleModule: Boolean? = null
    var vehicleType = 0

    /**
     * Only the module is required; the nullable fields stay null until they are assigned.
     */
    constructor(module: CMBTModule) {
        this.module = module
    }


    constructor(
            module: CMBTModule,
            fmType: Int,
            stmVersion: Int,
            bleVersion: Int,
            nrfBlVersion: Int,
            bleModule: Boolean,
            vehicleType: Int,
            ext1Version: Int,
            ext2Version: Int
    ) : this(module) {
        this.fmType = fmType
        this.stmVersion = stmVersion
        // The bleVersion argument is stored in btleVersion.
        btleVersion = bleVersion
        this.nrfBlVersion = nrfBlVersion
        this.ext1Version = ext1Version
        this.ext2Version = ext2Version
        this.bleModule = bleModule
        this.vehicleType = vehicleType

    }

    override fun toString(): String {
        return """
            DeviceInfo
            module : $module
            fmType : $fmType
            vehicleType: $vehicleType
            stmVersion : $stmVersion
            BtleVersion : $btleVersion
            nrfBlVersion : $nrfBlVersion
            ext1Version : $ext1Version
            ext2Version : $ext2Version
            bleModule : $bleModule
            """.trimIndent()
    }

    fun getSerial(): String {
        return module.serial
    }

    fun getAddress(): String? {
        return module.address
    }

    fun getCombinedType(): String? {
        // Example: fmType 3 with vehicleType 0 gives "3", and with vehicleType 2 gives "3.2"; a
        // null fmType yields the text "null".
        return if (vehicleType == 0) fmType.toString() else fmType.toString() + "." + vehicleType
    }
}
