/*
 * Factories for the splash screen's navigation actions, which take no arguments. Each one wraps
 * only an action id, so the destination gets no arguments.
 */
package com.valberex.arch.fragment.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valberex.blix.R

class SplashFragmentDirections private constructor() {
  companion object {
    fun toWelcomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toWelcomeFragment)

    fun toBluetoothPair(): NavDirections =
        ActionOnlyNavDirections(R.id.toBluetoothPair)
  }
}
