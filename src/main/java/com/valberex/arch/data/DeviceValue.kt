package com.valberex.arch.data

import com.valberex.arch.access.DeviceConnectStatus

/**
 * Device Values
 */
data class DeviceValue(
    val deviceSerial: String,
    val airPressureBar: Float?,
    val airPressurePsi: Float?,
    val temperature: Float?,
    val battery: Float?,
    val connectStatus: DeviceConnectStatus
)
