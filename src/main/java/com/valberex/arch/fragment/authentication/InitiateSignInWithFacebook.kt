/*
 * A data-free AuthenticationViewAction singleton, so every reference to it points to the same
 * object.
 */
package com.valberex.arch.fragment.authentication

object InitiateSignInWithFacebook : AuthenticationViewAction()
