/*
 * Singleton action emitted whenever a ForgotPasswordClicked event arrives.
 */
package com.valberex.arch.fragment.loginwithemail

object NavigateToForgotPassword : LoginWithEmailViewAction()
