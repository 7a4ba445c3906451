/*
 * Sealed root of sign-up form events, so a when over them can be exhaustive.
 */
package com.valberex.arch.fragment.signup.form

sealed class SignUpFormEvent
