/*
 * Sealed root of the splash routing actions, letting SplashFragment's when cover every case.
 */
package com.valberex.arch.fragment.splash

sealed class SplashViewAction
