/*
 * A stateless AuthenticationViewAction singleton that carries no payload, so only its type
 * distinguishes it.
 */
package com.valberex.arch.fragment.authentication

object ShowUserAlreadyExists : AuthenticationViewAction()
