/*
 * Singleton splash view action with no data, so every emission shares one instance.
 */
package com.valberex.arch.fragment.splash

object StartMainActivity : SplashViewAction()
