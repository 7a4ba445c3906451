/*
 * An AuthenticationEvent carrying redirectUrl and clientId strings, with value-based equality,
 * hashing and copy generated by the data class.
 */
package com.valberex.arch.fragment.authentication

data class ContinueWithStravaClicked(val redirectUrl: String, val clientId: String) : AuthenticationEvent()
