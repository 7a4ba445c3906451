/*
 * A discovered module with an optional name, a serial and a mutable, nullable address.
 */
package com.valberex.bluetooth.library

interface CMBTModule {
    val name: String?
    val serial: String
    var address: String?
}
