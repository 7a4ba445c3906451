/*
 * Event carrying a serial and a bluetooth name as two strings.
 */
package com.valberex.arch.fragment.bluetooth.pair

data class VehiclePairToUserSuccess(val serial: String, val bluetoothName: String): SignUpPairEvent()
