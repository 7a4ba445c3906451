/*
 * Builds the reset screen's navigation action to login, passing an email through the companion
 * factory.
 */
package com.valberex.arch.fragment.forgotpassword.reset

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valberex.blix.R

class ForgotPasswordResetFragmentDirections private constructor() {
  private data class ToLoginWithEmail(
    val email: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.toLoginWithEmail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key "email" must match the argument name the login destination reads.
        result.putString("email", this.email)
        return result
      }
  }

  companion object {
    public fun toLoginWithEmail(email: String = ""): NavDirections = ToLoginWithEmail(email)
  }
}
