/*
 * Sealed base type for the events the email-login fragment pushes into its view model.
 */
package com.valberex.arch.fragment.loginwithemail

sealed class LoginWithEmailEvent
