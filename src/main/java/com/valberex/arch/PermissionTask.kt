/*
 * Lists the two permission areas handled here: location and Bluetooth.
 */
package com.valberex.arch

enum class PermissionTask {
    LOCATION,
    BLUETOOTH
}
