/*
 * Declares a sealed root type for events; it has no members.
 */
package com.valberex.arch.fragment.forgotpassword.email

sealed class ForgotPasswordEmailEvent {

}
