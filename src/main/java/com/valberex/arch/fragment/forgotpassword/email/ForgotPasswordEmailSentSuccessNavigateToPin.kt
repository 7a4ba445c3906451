package com.valberex.arch.fragment.forgotpassword.email

/**
 * View action signalling a successful email request, carrying the [requestId] of the reset request.
 */
data class ForgotPasswordEmailSentSuccessNavigateToPin(val requestId: String) : ForgotPasswordEmailViewAction()
