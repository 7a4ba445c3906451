/*
 * An AuthenticationEvent bundling two Boolean flags and an AuthenticationPurpose; two instances
 * compare equal when all three fields match.
 */
package com.valberex.arch.fragment.authentication

data class InitialConfigurationLoaded(
        val showFacebook: Boolean,
        val showStrava: Boolean,
        val purpose: AuthenticationPurpose
) : AuthenticationEvent()
