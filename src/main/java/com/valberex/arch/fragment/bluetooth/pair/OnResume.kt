/*
 * Event reporting whether Bluetooth permissions are granted and whether Bluetooth is switched on.
 */
package com.valberex.arch.fragment.bluetooth.pair

data class OnResume(
    val bluetoothPermissionsGranted: Boolean,
    val bluetoothSwitchedOn: Boolean
) : SignUpPairEvent()
