/*
 * Sealed base of every event the welcome fragment sends to WelcomeViewModel.
 */
package com.valberex.arch.fragment.welcome

sealed class WelcomeEvent
