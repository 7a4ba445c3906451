package com.valberex.arch.fragment.forgotpassword.email

/**
 * Event signifying a click on the button to send a verification pin.
 *
 * @property[email] A users given email, to send a password reset request to.
 */
data class SendPinClicked(val email: String) : ForgotPasswordEmailEvent()
