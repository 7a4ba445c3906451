package com.valberex.arch.fragment.authentication

/**
 * Passes redirectUrl and cliendId along; equality compares both strings.
 */
data class InitiateSignInWithStrava(val redirectUrl: String, val cliendId: String) : AuthenticationViewAction()
