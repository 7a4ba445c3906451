/*
 * Event bundling the collected sign-up fields, with the birth date held as a Long.
 */
package com.valberex.arch.fragment.signup.form

internal data class GenderContinueClicked(
    val gender: String,
    val email: String,
    val password: String,
    val birthDate: Long,
    val serial: String,
) : SignUpFormEvent()
