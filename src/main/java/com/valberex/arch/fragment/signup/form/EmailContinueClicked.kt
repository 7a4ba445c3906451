/*
 * Event carrying the entered email when the email step continues.
 */
package com.valberex.arch.fragment.signup.form

internal data class EmailContinueClicked(
    val email: String
) : SignUpFormEvent()
