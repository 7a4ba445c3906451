/*
 * Carries the email and password as typed; whitespace is stripped from the email only, inside the
 * view model.
 */
package com.valberex.arch.fragment.loginwithemail

data class SubmitClicked(val email: CharSequence, val password: CharSequence) :
    LoginWithEmailEvent()
