/*
 * Data-free action that sends the user to the logged-in area after registration.
 */
package com.valberex.arch.fragment.signup.form

internal object RegistrationFlowSuccessNavigateToLoggedIn : SignUpFormViewAction()
