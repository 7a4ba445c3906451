/*
 * Shows the welcome screen, binds its login and sign-up buttons, and plays a logo animation once
 * after the first layout. Taps and resumes go to WelcomeViewModel as WelcomeEvent values. The view
 * model answers through its viewActions flow, which the fragment collects for the life of its view
 * and maps to navigation calls. onViewCreated gets the view model and binds the views before
 * setting up observers, because the listeners and the collector use those lateinit fields. A
 * string result saved on the back stack entry lets the referral key screen close the activity.
 */
package com.valberex.arch.fragment.welcome

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.fragment.authentication.AuthenticationPurpose
import com.valberex.architecture.Utils
import com.valberex.architecture.widget.BrandBackground
import com.valberex.blix.R

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class WelcomeFragment : Fragment(R.layout.fragment_new_welcome) {


    private lateinit var bLogin: Button
    private lateinit var bSignUp: Button
    private lateinit var backgroundView: BrandBackground
    private lateinit var logoView: ImageView

    lateinit var viewModel: WelcomeViewModel

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not start the
                // animation again.
                logoView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                runLogoStartAnimation()
            }
        }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(WelcomeViewModel::class.java)
        // initViews must run before setupObservers, or the lateinit view fields would be read
        // before they are assigned.
        initViews()
        setupObservers()
    }

    override fun onResume() {
        super.onResume()
        viewModel.pushEvent(OnResume)
    }

    private fun setupObservers() {
        logoView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        bLogin.setOnClickListener {
            viewModel.pushEvent(
                LoginClicked(
                    resources.getBoolean(R.bool.facebook_enabled),
                    resources.getBoolean(R.bool.strava_enabled)
                )
            )
            Utils.logEvent("start_log_in_tapped", null)
        }

        bSignUp.setOnClickListener {
            viewModel.pushEvent(
                SignUpClicked(
                    resources.getBoolean(R.bool.facebook_enabled),
                    resources.getBoolean(R.bool.strava_enabled)
                )
            )
            Utils.logEvent("start_sign_up_tapped", null)
        }


        // The view lifecycle scope cancels this collection when the view is destroyed, so
        // navigation never targets a torn-down view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.viewActions
                .distinctUntilChanged()
                .onEach {
                    when (it) {
                        is NavigateToAuthnticationLogin -> {
                            val action = WelcomeFragmentDirections.toAuthentication(
                                AuthenticationPurpose.Login
                            )
                            findNavController().navigate(action)
                        }
                        is ShowReferralKeyInput -> {
                            findNavController().navigate(R.id.toReferralKey)
                        }
                        is NavigateToLoginWithEmail -> {
                            findNavController().navigate(R.id.toLoginWithEmail)
                        }
                        is NavigateToSignUpPair -> {
                            findNavController().navigate(R.id.toBluetoothPair)
                        }
                    }
                }.launchIn(this)
        }

        // Closes the app when the user backs out of the referral key screen
        findNavController().currentBackStackEntry?.savedStateHandle
            ?.getLiveData<String>("referral_result")
            ?.observe(viewLifecycleOwner)
            {
                if (it == "back_pressed") {
                    requireActivity().finish()
                }
            }
    }

    private fun initViews() {
        // This is called from onViewCreated, so the view is set here and all four fields are
        // assigned before setupBackground.
        view?.let {
            backgroundView = it.findViewById(R.id.brandBackgroundView)
            logoView = it.findViewById(R.id.ivLogo)
            bSignUp = it.findViewById(R.id.bSignUp)
            bLogin = it.findViewById(R.id.bLogin)
        }
        backgroundView.setupBackground()
    }

    private fun runLogoStartAnimation() {
        val logoAnimator = logoView.animate()
            .alpha(logoAnimationEndAlpha)
            .setDuration(logoAnimationDuration)
        // Dividing the height by a negative multiplier moves the logo up. A 200-pixel logo gives
        // 200 / -2f = -100, so it rises by half its height.
        logoAnimator.yBy(logoView.height / logoPositionEndMultiplier)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This also removes the listener when the view is destroyed before the first layout pass
        // has fired it.
        logoView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    companion object {
        /**
         * The duration is in milliseconds, and an end alpha of 1f fades the logo fully in.
         */
        const val logoAnimationDuration = 1000L
        const val logoAnimationEndAlpha = 1f
        const val logoPositionEndMultiplier = -2f
    }
}
