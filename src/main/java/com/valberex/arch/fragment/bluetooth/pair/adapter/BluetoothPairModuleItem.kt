/*
 * Row data for one module: display name, serial and divider visibility.
 */
package com.valberex.arch.fragment.bluetooth.pair.adapter

data class BluetoothPairModuleItem(
    val bluetoothName: String,
    val serial: String,
    val showDivider: Boolean
): BluetoothPairItem()
