/*
 * Another data-free AuthenticationEvent singleton, compared by identity since only one instance of
 * it ever exists.
 */
package com.valberex.arch.fragment.authentication

object ContinueWithFacebookClicked : AuthenticationEvent()
