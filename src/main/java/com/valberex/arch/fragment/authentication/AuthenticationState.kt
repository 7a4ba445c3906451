/*
 * Immutable screen state; every flag defaults to false and purpose defaults to null.
 */
package com.valberex.arch.fragment.authentication

data class AuthenticationState(
  val showFacebookLogin: Boolean = false,
  val showStravaLogin: Boolean = false,
  val loading: Boolean = false,
  val showTermsConditions: Boolean = false,
  val purpose: AuthenticationPurpose? = null
)
