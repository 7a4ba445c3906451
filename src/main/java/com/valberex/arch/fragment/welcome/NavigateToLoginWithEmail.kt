/*
 * Welcome action that the fragment handles by navigating to the toLoginWithEmail destination.
 */
package com.valberex.arch.fragment.welcome

object NavigateToLoginWithEmail : WelcomeViewAction()
