/*
 * A payload-free AuthenticationEvent singleton with no fields, so nothing beyond its type travels
 * with it.
 */
package com.valberex.arch.fragment.authentication

object SignInWithFacebookFailure : AuthenticationEvent()
