/*
 * Builds the NavDirections for three navigation actions: login with email, the sign-up form, and a
 * small dialog. The companion factories are the only way to create them, because the outer
 * constructor and the data classes are private. Each factory returns an object that pairs a
 * resource action id with its arguments.
 */
package com.valberex.arch.fragment.authentication

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valberex.blix.R

public class AuthenticationFragmentDirections private constructor() {
  private data class ToLoginWithEmail(
    public val email: String = ""
  ) : NavDirections {
    /**
     * The actionId must match an action the NavController can resolve from the current
     * destination, otherwise navigating with it throws.
     */
    public override val actionId: Int = R.id.toLoginWithEmail

    /**
     * A new Bundle is built on each read, so changes made to a returned Bundle never reach this
     * object.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this.email)
        return result
      }
  }

  private data class ToSignUpForm(
    public val serial: String
  ) : NavDirections {
    public override val actionId: Int = R.id.toSignUpForm

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("serial", this.serial)
        return result
      }
  }

  private data class SmallDialog(
    public val title: String,
    public val topButtonTitle: String,
    public val bottomButtonTitle: String
  ) : NavDirections {
    /**
     * These argument keys must match the names the dialog destination reads: title, topButtonTitle
     * and bottomButtonTitle.
     */
    public override val actionId: Int = R.id.smallDialog

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this.title)
        result.putString("topButtonTitle", this.topButtonTitle)
        result.putString("bottomButtonTitle", this.bottomButtonTitle)
        return result
      }
  }

  public companion object {
    public fun toLoginWithEmail(email: String = ""): NavDirections = ToLoginWithEmail(email)

    public fun toSignUpForm(serial: String): NavDirections = ToSignUpForm(serial)

    public fun smallDialog(
      title: String,
      topButtonTitle: String,
      bottomButtonTitle: String
    ): NavDirections = SmallDialog(title, topButtonTitle, bottomButtonTitle)
  }
}
