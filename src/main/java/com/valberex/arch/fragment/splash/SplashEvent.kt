/*
 * Data-free singleton that fills the event type slot of SplashViewModel.
 */
package com.valberex.arch.fragment.splash

object SplashEvent
