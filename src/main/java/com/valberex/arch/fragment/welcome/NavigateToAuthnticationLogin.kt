/*
 * Welcome action that the fragment turns into navigation to authentication for login.
 */
package com.valberex.arch.fragment.welcome

object NavigateToAuthnticationLogin : WelcomeViewAction()
