/*
 * An AuthenticationEvent wrapping a single code string, so two events with equal code strings
 * compare equal.
 */
package com.valberex.arch.fragment.authentication

data class SignInWithStravaSuccess(val code: String) : AuthenticationEvent()
