package com.valberex.arch.fragment.forgotpassword.email

/** @property[loading] Shows or hides whether we're waiting for a response. */
data class ForgotPasswordEmailState(
    val loading: Boolean = false,
    val isEmailValid: Boolean = true,
)
