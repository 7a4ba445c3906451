/*
 * Builds the navigation action from the password screen to the birth-date screen. It bundles
 * serial, email and the newly entered password under matching string keys.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valberex.blix.R

class SignUpFormFragmentPasswordDirections private constructor() {
  private data class ToBirthDate(
    val serial: String,
    val email: String,
    val password: String
  ) : NavDirections {
    /**
     * This action id is what NavController resolves to find the destination.
     */
    override val actionId: Int = R.id.toBirthDate

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("serial", this.serial)
        result.putString("email", this.email)
        result.putString("password", this.password)
        return result
      }
  }

  companion object {
    /**
     * This factory is the only way to get a ToBirthDate, because both the data class and the outer
     * constructor are private.
     */
    fun toBirthDate(
      serial: String,
      email: String,
      password: String
    ): NavDirections = ToBirthDate(serial, email, password)
  }
}
