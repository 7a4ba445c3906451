/*
 * Emitted after a successful reset so the view navigates to login.
 */
package com.valberex.arch.fragment.forgotpassword.reset

object PasswordResetSuccessNavigateToLogin : ForgotPasswordResetViewAction()
