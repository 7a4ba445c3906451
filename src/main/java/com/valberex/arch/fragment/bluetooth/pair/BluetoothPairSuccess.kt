/*
 * Event carrying the serial and Bluetooth name of a paired module, plus the purpose flag.
 */
package com.valberex.arch.fragment.bluetooth.pair

data class BluetoothPairSuccess(
    val serial: String,
    val bluetoothName: String,
    val isPurposeLoggedInPair: Boolean
) : SignUpPairEvent()
