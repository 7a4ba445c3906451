package com.valberex.arch.fragment.bluetooth.pair

/**
 * Event fired when unable to pair to bluetooth device.
 */
object BluetoothPairFailure : SignUpPairEvent()
