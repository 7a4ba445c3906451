/*
 * Identifies a device by serial and address only; name and friendlyName play no part in equality
 * or hashing.
 */
package com.valberex.arch.data

class Device(
    val name: String?,
    var friendlyName: String?,
    val serial: String,
    val address: String?
) {
    override fun hashCode(): Int {
        // A null address adds 0, consistent with equals treating two null addresses as equal.
        return serial.hashCode() + (address?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        return when {
            other is Device && other.address == this.address && other.serial == this.serial -> true
            else -> false
        }
    }
}
