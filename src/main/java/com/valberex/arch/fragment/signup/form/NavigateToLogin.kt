/*
 * Data-free action that requests navigation to the login screen.
 */
package com.valberex.arch.fragment.signup.form

internal object NavigateToLogin : SignUpFormViewAction()
