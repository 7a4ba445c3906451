/*
 * Emitted when the API answered but did not accept the PIN; it carries no data.
 */
package com.valberex.arch.fragment.forgotpassword.pin

object PinNotVerified : ForgotPasswordPinViewAction()
