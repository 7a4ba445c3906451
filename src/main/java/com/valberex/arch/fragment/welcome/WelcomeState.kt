/*
 * Stateless marker type; the welcome view model's state flow never emits it.
 */
package com.valberex.arch.fragment.welcome

object WelcomeState
