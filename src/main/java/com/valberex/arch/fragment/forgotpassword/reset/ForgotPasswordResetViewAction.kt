/*
 * Root of the one-off actions the reset view model sends to its view.
 */
package com.valberex.arch.fragment.forgotpassword.reset

sealed class ForgotPasswordResetViewAction
