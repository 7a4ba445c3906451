/*
 * Declares a field-less AuthenticationViewAction as one shared object instance that holds no
 * state.
 */
package com.valberex.arch.fragment.authentication

object NavigateToLoginWithEmailView : AuthenticationViewAction()
