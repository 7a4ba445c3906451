/*
 * Singleton event the fragment pushes to its view model when forgot-password is tapped.
 */
package com.valberex.arch.fragment.loginwithemail

object ForgotPasswordClicked : LoginWithEmailEvent()
