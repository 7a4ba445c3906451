/*
 * Declares a single shared AuthenticationEvent instance that carries no data and is matched by its
 * type alone.
 */
package com.valberex.arch.fragment.authentication

object ContinueWithEmailClicked : AuthenticationEvent()
