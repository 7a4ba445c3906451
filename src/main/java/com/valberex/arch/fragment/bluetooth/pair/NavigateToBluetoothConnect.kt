/*
 * View action carrying the three strings for the connect destination; it has no pairing-request
 * flag.
 */
package com.valberex.arch.fragment.bluetooth.pair

data class NavigateToBluetoothConnect(
    val bluetoothName: String,
    val serial: String,
    val vehicleImageUrl: String
) : BluetoothPairViewAction()
