/*
 * Emitted after the PIN is accepted, carrying the request id that the next step needs.
 */
package com.valberex.arch.fragment.forgotpassword.pin

data class PinVerifiedNavigateToNextStep(
  val requestId: String,
) : ForgotPasswordPinViewAction()
