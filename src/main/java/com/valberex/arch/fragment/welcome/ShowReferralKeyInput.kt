/*
 * Welcome action that the fragment handles by navigating to the toReferralKey destination.
 */
package com.valberex.arch.fragment.welcome

object ShowReferralKeyInput : WelcomeViewAction()
