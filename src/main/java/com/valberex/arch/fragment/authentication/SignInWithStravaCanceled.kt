/*
 * A data-free AuthenticationEvent singleton shared by every use, compared by identity since it has
 * no fields.
 */
package com.valberex.arch.fragment.authentication

object SignInWithStravaCanceled : AuthenticationEvent()
