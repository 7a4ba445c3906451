/*
 * Event carrying the entered password when its step continues.
 */
package com.valberex.arch.fragment.signup.form

internal data class PasswordContinueClicked(
    val password: String
) : SignUpFormEvent()
