/*
 * Shows the splash layout and reacts to the single routing decision made by SplashViewModel. Once
 * the view exists, it collects the view model's actions. A welcome action navigates within the nav
 * graph. A start-main action launches MainActivity_ and finishes the hosting activity.
 */
package com.valberex.arch.fragment.splash

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import com.valberex.arch.dagger.getViewModel
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.blix.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SplashFragment : Fragment(R.layout.fragment_splash) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is looked up through the project's getViewModel helper, so it is the
        // instance that emitted any earlier actions.
        val vm = getViewModel(SplashViewModel::class.java)

        // Collection is tied to the view's lifecycle, not the fragment's, so it is cancelled when
        // the view is destroyed.
        viewLifecycleOwner.lifecycle.coroutineScope.launch {
            // launchIn(this) starts the collection as a child of the view-scoped coroutine, so it
            // stops along with it.
            vm.viewActions.onEach { viewAction ->
                when (viewAction) {
                    is NavigateToWelcome -> navigateToWelcome()
                    is StartMainActivity -> startMainActivity()
                }
            }.launchIn(this)
        }
    }


    private fun startMainActivity() {
        MainActivity_.intent(requireContext()).start()
        // Finishing the host activity removes the splash from the back stack, so pressing back
        // from the main screen does not return to it.
        requireActivity().finish()
    }

    private fun navigateToWelcome() {
        // This uses the same action id that SplashFragmentDirections.toWelcomeFragment wraps.
        findNavController().navigate(R.id.toWelcomeFragment)
    }

}
