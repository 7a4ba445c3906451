package com.valberex.arch.fragment.bluetooth.pair

/**
 * Event fired when the scanned bluetooth device is not pairable.
 */
data class BluetoothIsPairableFailure(val canPair: Boolean, val matchingNameSpace: Boolean) : SignUpPairEvent()
