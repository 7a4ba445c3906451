/*
 * Builds the navigation directions for the actions that leave the welcome screen. Callers use only
 * the companion factories. The private data classes carry an action id and pack their argument
 * into a new Bundle each time arguments is read, and the actions without arguments use
 * ActionOnlyNavDirections.
 */
package com.valberex.arch.fragment.welcome

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.valberex.arch.fragment.authentication.AuthenticationPurpose
import com.valberex.blix.R
import java.io.Serializable

class WelcomeFragmentDirections private constructor() {
  private data class ToAuthentication(
    val purpose: AuthenticationPurpose
  ) : NavDirections {
    override val actionId: Int = R.id.toAuthentication

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle method is chosen from the declared AuthenticationPurpose type on every read;
        // if that type is neither Parcelable nor Serializable, reading arguments throws.
        if (Parcelable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
          result.putParcelable("purpose", this.purpose as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(AuthenticationPurpose::class.java)) {
          result.putSerializable("purpose", this.purpose as Serializable)
        } else {
          throw UnsupportedOperationException(AuthenticationPurpose::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ToLoginWithEmail(
    val email: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.toLoginWithEmail

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Because email defaults to an empty string, the "email" key is always present in the
        // Bundle.
        result.putString("email", this.email)
        return result
      }
  }

  companion object {
    fun toAuthentication(purpose: AuthenticationPurpose): NavDirections = ToAuthentication(purpose)

    fun toLoginWithEmail(email: String = ""): NavDirections = ToLoginWithEmail(email)

    fun toBluetoothPair(): NavDirections = ActionOnlyNavDirections(R.id.toBluetoothPair)

    fun toReferralKey(): NavDirections = ActionOnlyNavDirections(R.id.toReferralKey)
  }
}
