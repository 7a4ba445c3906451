/*
 * Event pushed on a sign-up tap, carrying the two resource flags read then.
 */
package com.valberex.arch.fragment.welcome

data class SignUpClicked(val facebookEnabled: Boolean, val stravaEnabled: Boolean) : WelcomeEvent()
