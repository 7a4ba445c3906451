/*
 * Navigation directions from the pair-error screen: one action-only route to the pairing
 * destination, carrying no arguments.
 */
package com.valberex.arch.fragment.bluetooth.pairerror

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valberex.blix.R

class BluetoothPairErrorFragmentDirections private constructor() {
  companion object {
    fun toBluetoothPair(): NavDirections = ActionOnlyNavDirections(R.id.toBluetoothPair)
  }
}
