/*
 * Event holding the selected module item together with the flag for a logged-in pairing purpose.
 */
package com.valberex.arch.fragment.bluetooth.pair

import com.valberex.arch.fragment.bluetooth.pair.adapter.BluetoothPairModuleItem

data class ModuleClicked(
    val bluetoothPairModuleItem: BluetoothPairModuleItem,
    val isPurposeLoggedInPair: Boolean
) : SignUpPairEvent()
