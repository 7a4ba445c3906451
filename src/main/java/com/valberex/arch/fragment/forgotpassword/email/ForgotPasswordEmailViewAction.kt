package com.valberex.arch.fragment.forgotpassword.email

/**
 * Base view action for events that have a single time effect, such as navigating.
 */
sealed class ForgotPasswordEmailViewAction
