/*
 * Action that moves to the password step and carries the email entered before.
 */
package com.valberex.arch.fragment.signup.form

internal data class NavigateToSignUpPassword(
    val email: String,
) : SignUpFormViewAction()
