/*
 * Welcome action that the fragment handles by navigating to the toBluetoothPair destination.
 */
package com.valberex.arch.fragment.welcome

object NavigateToSignUpPair : WelcomeViewAction()
