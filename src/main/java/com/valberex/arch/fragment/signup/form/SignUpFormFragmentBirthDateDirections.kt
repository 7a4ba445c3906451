/*
 * Builds the two navigation actions out of the birth date step. Each companion function wraps its
 * arguments in a private NavDirections whose actionId is a resource id. Its arguments getter packs
 * the fields into a fresh Bundle on every read, and callers see only the NavDirections type.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import androidx.navigation.NavDirections
import com.valberex.blix.R

/**
 * The private constructor leaves the companion functions as the only entry points.
 */
class SignUpFormFragmentBirthDateDirections private constructor() {
  /**
   * Opens the parental-consent dialog with its texts.
   */
  private data class ToDialog(
    val title: String,
    val description: String,
    val continueButtonText: String,
    val secondaryButtonLabel: String
  ) : NavDirections {
    override val actionId: Int = R.id.toDialog

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // These keys match the ones ParentalConsentDialogFragmentArgs reads, so renaming one side
        // breaks the dialog's argument check.
        result.putString("title", this.title)
        result.putString("description", this.description)
        result.putString("continueButtonText", this.continueButtonText)
        result.putString("secondaryButtonLabel", this.secondaryButtonLabel)
        return result
      }
  }

  /**
   * Passes the birth date on, in milliseconds, with serial, email and password.
   */
  private data class ToGender(
    val serial: String,
    val email: String,
    val password: String,
    val birthDate: Long
  ) : NavDirections {
    override val actionId: Int = R.id.toGender

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("serial", this.serial)
        result.putString("email", this.email)
        result.putString("password", this.password)
        // Stored with putLong, so the receiver must read birthDate as a long; the other three keys
        // match SignUpFormFragmentBirthDateArgs.
        result.putLong("birthDate", this.birthDate)
        return result
      }
  }

  companion object {
    fun toDialog(
      title: String,
      description: String,
      continueButtonText: String,
      secondaryButtonLabel: String
    ): NavDirections = ToDialog(title, description, continueButtonText, secondaryButtonLabel)

    fun toGender(
      serial: String,
      email: String,
      password: String,
      birthDate: Long
    ): NavDirections = ToGender(serial, email, password, birthDate)
  }
}
