/*
 * A single-instance AuthenticationViewAction with no fields, so code can match it by identity
 * rather than by contents.
 */
package com.valberex.arch.fragment.authentication

object LoginSuccessNavigateToLoggedIn : AuthenticationViewAction()
