/*
 * Builds the navigation action from the email screen to the PIN screen. Each read of arguments
 * creates a new Bundle holding the request id under the key requestId.
 */
package com.valberex.arch.fragment.forgotpassword.email

import android.os.Bundle

import androidx.navigation.NavDirections

import com.valberex.blix.R

class ForgotPasswordEmailFragmentDirections private constructor() {
  private data class ToForgotPasswordPin(val requestId: String) : NavDirections {
    override val actionId: Int = R.id.toForgotPasswordPin

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("requestId", this.requestId)
        return result
      }
  }

  companion object {
    fun toForgotPasswordPin(requestId: String): NavDirections = ToForgotPasswordPin(requestId)
  }
}
