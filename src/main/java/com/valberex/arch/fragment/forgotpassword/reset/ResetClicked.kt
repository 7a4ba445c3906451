/*
 * Carries the reset request id and both entered passwords from the form.
 */
package com.valberex.arch.fragment.forgotpassword.reset

data class ResetClicked(
  val requestId: String,
  val firstPassword: String,
  val secondPassword: String
) : ForgotPasswordResetEvent()
