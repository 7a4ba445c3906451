/*
 * Action that moves to the birth-date step and passes the entered password along.
 */
package com.valberex.arch.fragment.signup.form

internal data class NavigateToSignUpBirthDate(
    val password: String
) : SignUpFormViewAction()
