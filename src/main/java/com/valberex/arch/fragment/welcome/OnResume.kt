/*
 * Event that the fragment pushes to its view model each time it resumes.
 */
package com.valberex.arch.fragment.welcome

object OnResume : WelcomeEvent()
