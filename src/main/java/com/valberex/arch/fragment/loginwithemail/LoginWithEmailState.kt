/*
 * Holds the login screen's progress flag and per-field validity; both fields start valid and
 * loading starts off until a submit is checked.
 */
package com.valberex.arch.fragment.loginwithemail

data class LoginWithEmailState(
    val loading: Boolean = false,
    val isEmailValid: Boolean = true,
    val isPasswordValid: Boolean = true
)
