package com.valberex.arch.fragment.bluetooth.pair

/**
 * Event fired when the module is pairable.
 */
data class BluetoothIsPairableSuccess(
        val serial: String,
        val bluetoothName: String,
        val isPurposeLoggedInPair: Boolean
) : SignUpPairEvent()
