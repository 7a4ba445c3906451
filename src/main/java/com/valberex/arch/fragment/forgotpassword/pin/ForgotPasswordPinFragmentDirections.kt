/*
 * Builds the navigation from the PIN step to the password reset step, packing the request id into
 * the arguments bundle.
 */
package com.valberex.arch.fragment.forgotpassword.pin

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valberex.blix.R

class ForgotPasswordPinFragmentDirections private constructor() {
  private data class ToForgotPasswordReset(
    val requestId: String
  ) : NavDirections {
    override val actionId: Int = R.id.toForgotPasswordReset

    override val arguments: Bundle
      get() {
        // A new Bundle is made on every read, holding the id under the key requestId.
        val result = Bundle()
        result.putString("requestId", this.requestId)
        return result
      }
  }

  companion object {
    fun toForgotPasswordReset(requestId: String): NavDirections = ToForgotPasswordReset(requestId)
  }
}
