/*
 * Sealed root of the authentication events, so a when over them can be exhaustive.
 */
package com.valberex.arch.fragment.authentication

sealed class AuthenticationEvent
