/*
 * Two states of device info: available, or still awaited.
 */
package com.valberex.bluetooth.library.internal.repository

enum class DeviceInfoStatus {
    HAVE_INFO,
    WAITING
}
