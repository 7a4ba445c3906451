/*
 * Sealed base for one-off results the PIN view model sends to its screen.
 */
package com.valberex.arch.fragment.forgotpassword.pin

sealed class ForgotPasswordPinViewAction
