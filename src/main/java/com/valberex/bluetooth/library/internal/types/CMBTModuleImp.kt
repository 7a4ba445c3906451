/*
 * Holds a device's name, serial, address and optional scan time, and exposes the first three
 * through CMBTModule.
 */
package com.valberex.bluetooth.library.internal.types

import com.valberex.bluetooth.library.CMBTModule

/**
 * Just something to hold a reference to a device.
 */
class CMBTModuleImp(val name1: String?, val serial1: String, var address1: String?, var scanDate1: Long?): CMBTModule {

    /**
     * Leaves the scan time null.
     */
    constructor(name1: String?, serial1: String, address1: String?):this(name1, serial1, address1, null)

    override val name: String? get() = name1
    override val serial: String get() = serial1
    /**
     * Reads and writes go through address1, so both names always show the same value.
     */
    override var address: String?
        get() = address1
        set(address) {
            address1 = address
        }

    override fun toString(): String {
        return "$serial1 | $address1 | $scanDate1"
    }
}
