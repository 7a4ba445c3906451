/*
 * Singleton view action that makes the fragment finish its activity and start the main activity.
 */
package com.valberex.arch.fragment.loginwithemail

object LoginSuccessNavigateToLoggedIn : LoginWithEmailViewAction()
