/*
 * An AuthenticationEvent carrying one token string, with equality, hashing and copy generated from
 * that single field.
 */
package com.valberex.arch.fragment.authentication

data class SignInWithFacebookSuccess(val token: String) : AuthenticationEvent()
