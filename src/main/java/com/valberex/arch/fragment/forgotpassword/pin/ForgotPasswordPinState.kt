/*
 * The PIN screen's loading flag and format-check result, defaulting to idle and valid.
 */
package com.valberex.arch.fragment.forgotpassword.pin

data class ForgotPasswordPinState(
  val loading: Boolean = false,
  val isPinFormatCorrect: Boolean = true,
)
