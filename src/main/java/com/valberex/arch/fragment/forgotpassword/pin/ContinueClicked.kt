/*
 * Carries the typed PIN text and the request id when the user continues.
 */
package com.valberex.arch.fragment.forgotpassword.pin

data class ContinueClicked(
  val pin: String,
  val requestId: String
) : ForgotPasswordPinEvent()
