package com.valberex.arch.fragment.signup.form

/**
 * Sealed base type, so a when over sign-up form view actions can be exhaustive.
 */
sealed class SignUpFormViewAction
