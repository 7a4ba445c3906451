/*
 * Sealed base for one-off actions that the view model emits to the screen, apart from the
 * persistent state.
 */
package com.valberex.arch.fragment.loginwithemail

sealed class LoginWithEmailViewAction
