/*
 * Data-free singleton used as the state type, because the splash screen has no state to render.
 */
package com.valberex.arch.fragment.splash

object SplashState
