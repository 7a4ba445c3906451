/*
 * Stateless singleton action telling the splash view to open the welcome destination.
 */
package com.valberex.arch.fragment.splash

object NavigateToWelcome : SplashViewAction()
