package com.valberex.arch.fragment.authentication

/**
 * Passes redirectUrl and clientId along; equality compares both strings.
 */
data class InitiateSignInWithStrava(val redirectUrl: String, val clientId: String) : AuthenticationViewAction()
