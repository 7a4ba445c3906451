package com.valberex.arch.fragment.signup.form

/**
 * Pushed after a successful e-mail registration; logs in with the same credentials.
 */
internal data class RegisterSuccess(val email: String, val password: String) : SignUpFormEvent()
