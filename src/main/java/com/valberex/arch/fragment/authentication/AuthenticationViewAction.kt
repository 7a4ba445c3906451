/*
 * Sealed root type for authentication view actions, allowing exhaustive when checks.
 */
package com.valberex.arch.fragment.authentication

sealed class AuthenticationViewAction
