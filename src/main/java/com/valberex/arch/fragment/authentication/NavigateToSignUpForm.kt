/*
 * An AuthenticationViewAction holding one serial string; two instances are equal exactly when
 * their serial strings are equal.
 */
package com.valberex.arch.fragment.authentication

data class NavigateToSignUpForm(val serial: String) : AuthenticationViewAction()
