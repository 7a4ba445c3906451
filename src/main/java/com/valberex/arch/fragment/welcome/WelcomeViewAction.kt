/*
 * Sealed base for the one-shot actions the welcome view model emits.
 */
package com.valberex.arch.fragment.welcome

sealed class WelcomeViewAction
