/*
 * Builds navigation actions: each companion factory wraps its string arguments in a private
 * NavDirections data class that pairs a fixed action id with them. Callers get only the
 * NavDirections interface. The Bundle is rebuilt on every read of arguments, so each read returns
 * a new Bundle. Data-class equality makes two directions with equal values compare equal.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valberex.blix.R

class SignUpFormFragmentEmailDirections private constructor() {
  private data class ToSmallDialog(
    val title: String,
    val topButtonTitle: String,
    val bottomButtonTitle: String
  ) : NavDirections {
    override val actionId: Int = R.id.toSmallDialog

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        // The key names must match what the destination reads, since the Bundle is matched by key
        // and not by position.
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("topButtonTitle", this.topButtonTitle)
        result.putString("bottomButtonTitle", this.bottomButtonTitle)
        return result
      }
  }

  private data class ToLoginWithEmail(
    val email: String = ""
  ) : NavDirections {
    override val actionId: Int = R.id.toLoginWithEmail

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this.email)
        return result
      }
  }

  private data class ToPassword(
    val serial: String,
    val email: String
  ) : NavDirections {
    override val actionId: Int = R.id.toPassword

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle
      get() {
        val result = Bundle()
        // "serial" is the key that SignUpFormFragmentEmailArgs reads back.
        result.putString("serial", this.serial)
        result.putString("email", this.email)
        return result
      }
  }

  companion object {
    fun toSmallDialog(
      title: String,
      topButtonTitle: String,
      bottomButtonTitle: String
    ): NavDirections = ToSmallDialog(title, topButtonTitle, bottomButtonTitle)

    fun toLoginWithEmail(email: String = ""): NavDirections = ToLoginWithEmail(email)

    fun toPassword(serial: String, email: String): NavDirections = ToPassword(serial, email)
  }
}
