/*
 * Event pushed to the view model on a login tap, carrying two resource flags.
 */
package com.valberex.arch.fragment.welcome

data class LoginClicked(
    val facebookEnabled: Boolean,
    val stravaEnabled: Boolean
) : WelcomeEvent()
