/*
 * Sealed root of the events the PIN screen pushes to its view model.
 */
package com.valberex.arch.fragment.forgotpassword.pin

sealed class ForgotPasswordPinEvent
