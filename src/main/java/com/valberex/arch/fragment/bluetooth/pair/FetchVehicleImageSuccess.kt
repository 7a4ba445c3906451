/*
 * Event carrying a module's Bluetooth name, serial and vehicle image URL together.
 */
package com.valberex.arch.fragment.bluetooth.pair

data class FetchVehicleImageSuccess(
    val bluetoothName: String,
    val serial: String,
    val vehicleImageUrl: String,
) : SignUpPairEvent()
