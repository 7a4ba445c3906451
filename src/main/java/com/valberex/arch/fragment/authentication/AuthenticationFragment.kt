/*
 * Runs a sign-in and sign-up screen with email, Facebook and Strava options. Each user action goes
 * to AuthenticationViewModel as an event, and the fragment reacts to what the view model emits.
 * onViewCreated pushes the initial configuration, binds the views, fills the terms text and then
 * wires listeners and collectors, in that order because the later steps use the bound views. The
 * state flow sets which buttons, the terms text and the loading overlay are visible, and the
 * viewActions flow triggers navigation, the Facebook activity or the Strava flow. Results return
 * as events: Facebook through an activity result launcher, Strava through StravaHelper callbacks,
 * and the already-registered dialog through a navigation result.
 */
package com.valberex.arch.fragment.authentication

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.utils.getNavigationResult
import com.valberex.arch.utils.getTermsConditionsHtmlString
import com.valberex.arch.view.handleUrlClicks
import com.valberex.architecture.StravaHelper
import com.valberex.architecture.Utils
import com.valberex.architecture.activity.welcome.WelcomeActivity
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.blix.R
import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The layout id passed to the Fragment constructor is inflated by the base class, so the view
 * hierarchy exists when onViewCreated runs.
 */
class AuthenticationFragment : Fragment(R.layout.fragment_new_authentication) {

    /**
     * These views are assigned only in initViews; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bContinueWithFacebook: MaterialButton
    lateinit var termsConditionsView: TextView
    lateinit var bContinueWithStrava: MaterialButton
    lateinit var loadingLayout: View
    lateinit var orViewsGroup: Group

    /**
     * purpose is used twice: in the initial configuration event and to pick the login or sign-up
     * analytics names in each click listener.
     */
    val args: AuthenticationFragmentArgs by navArgs()
    /**
     * One instance is shared by initiateStravaSignIn, onResume and onNewIntent, so all three calls
     * reach the same helper.
     */
    private val stravaHelper: StravaHelper = StravaHelper()
    private lateinit var viewModel: AuthenticationViewModel
    private lateinit var bContinueWithEmail: MaterialButton

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(AuthenticationViewModel::class.java)

        // The Facebook and Strava flags are read from boolean resources; purpose comes from the
        // navigation arguments.
        viewModel.pushEvent(
            InitialConfigurationLoaded(
                showFacebook = resources.getBoolean(R.bool.facebook_enabled),
                showStrava = resources.getBoolean(R.bool.strava_enabled),
                purpose = args.purpose
            )
        )

        initViews()
        // The terms text is set before setupObservers wraps its link spans.
        setupHyperlink()
        setupObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // setupObservers registers a new launcher for every view, so the registration made for
        // this view is released here.
        facebookWelcomeActivityIntentLauncher.unregister()
    }

    private fun initViews() {
        view?.apply {
            bContinueWithEmail = findViewById(R.id.bContinueWithEmail)
            orViewsGroup = findViewById(R.id.orViewsGroup)
            bContinueWithFacebook = findViewById(R.id.bContinueWithFacebook)
            bContinueWithStrava = findViewById(R.id.bContinueWithStrava)
            termsConditionsView = findViewById(R.id.termsConditionsView)
            loadingLayout = findViewById(R.id.loadingLayout)
        }
    }


    /**
     * Assigned in setupObservers; initiateFacebookSignIn must not run before that.
     */
    private lateinit var facebookWelcomeActivityIntentLauncher: ActivityResultLauncher<Intent>

    private fun setupObservers() {

        // Registering in onViewCreated places it before the fragment reaches STARTED, which the
        // Activity Result API requires.
        facebookWelcomeActivityIntentLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A RESULT_OK result must carry a "facebook_token" string extra, because !!
                    // throws when it is absent; any other result code, including a cancel, becomes
                    // SignInWithFacebookFailure.
                    val token = result.data?.getStringExtra("facebook_token")!!
                    viewModel.pushEvent(
                        SignInWithFacebookSuccess(token)
                    )
                } else {
                    viewModel.pushEvent(
                        SignInWithFacebookFailure
                    )
                }
            }

        bContinueWithEmail.setOnClickListener {
            viewModel.pushEvent(ContinueWithEmailClicked)
            // Login is matched as a single object and Register by type; each branch only selects
            // the analytics event name.
            when (args.purpose) {
                AuthenticationPurpose.Login -> Utils.logEvent("login_continue_with_email_tapped", null)
                is AuthenticationPurpose.Register -> Utils.logEvent("sign_up_continue_with_email_tapped", null)
            }
        }

        bContinueWithFacebook.setOnClickListener {
            viewModel.pushEvent(ContinueWithFacebookClicked)
            when (args.purpose) {
                AuthenticationPurpose.Login -> Utils.logEvent("login_continue_with_facebook_tapped", null)
                is AuthenticationPurpose.Register -> Utils.logEvent("sign_up_continue_with_facebook_tapped", null)
            }
        }

        bContinueWithStrava.setOnClickListener {
            // Both values are read from resources at click time and sent with the click event; the
            // Strava flow later starts with the values carried by the InitiateSignInWithStrava
            // action.
            val redirectUrl = getString(R.string.strava_signup_redirect_url)
            val cliendId = getString(R.string.strava_client_id)
            viewModel.pushEvent(
                ContinueWithStravaClicked(
                    redirectUrl = redirectUrl,
                    clientId = cliendId
                )
            )
            when (args.purpose) {
                AuthenticationPurpose.Login -> Utils.logEvent("login_continue_with_strava_tapped", null)
                is AuthenticationPurpose.Register -> Utils.logEvent("sign_up_continue_with_strava_tapped", null)
            }
        }

        // Only the terms and privacy urls are logged, but every tapped url, known or not, is
        // opened with ACTION_VIEW.
        termsConditionsView.handleUrlClicks(onClicked = { url ->
            when (url) {
                getString(R.string.terms_and_conditions_url) -> Utils.logEvent("sign_up_terms_and_conditions_tapped", null)
                getString(R.string.privacy_policy_url) -> Utils.logEvent("sign_up_privacy_policy_tapped", null)
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        })

        // Both flows are collected in child coroutines of the view lifecycle scope, so collection
        // stops with this view and starts again for a new one.
        viewLifecycleOwner.lifecycleScope.launch {

            viewModel.state.onEach { state ->

                bContinueWithFacebook.isVisible = state.showFacebookLogin
                bContinueWithStrava.isVisible = state.showStravaLogin
                // The separator group shows when at least one of the Facebook or Strava buttons is
                // visible.
                orViewsGroup.isVisible = state.showStravaLogin || state.showFacebookLogin

                termsConditionsView.isVisible = state.showTermsConditions
                loadingLayout.isVisible = state.loading

            }.launchIn(this)

            viewModel.viewActions.onEach { viewAction ->
                when (viewAction) {
                    is NavigateToLoginWithEmailView -> {
                        findNavController().navigate(R.id.toLoginWithEmail)
                    }

                    is InitiateSignInWithFacebook -> {
                        initiateFacebookSignIn()
                    }

                    is LoginSuccessNavigateToLoggedIn -> {
                        // finish does not destroy the activity at once, so requireContext is still
                        // usable on the next line to start the main screen.
                        requireActivity().finish()
                        MainActivity_.intent(requireContext()).start()
                    }

                    is InitiateSignInWithStrava -> {
                        initiateStravaSignIn(viewAction.redirectUrl, viewAction.clientId)
                    }

                    is NavigateToSignUpForm -> {
                        findNavController()
                            .navigate(
                                AuthenticationFragmentDirections.toSignUpForm(
                                    serial = viewAction.serial
                                )
                            )
                    }

                    is ShowUserAlreadyExists -> {
                        findNavController().navigate(
                            AuthenticationFragmentDirections.smallDialog(
                                title = getString(R.string.dialog_small_user_already_exists),
                                topButtonTitle = getString(R.string.dialog_small_login),
                                bottomButtonTitle = getString(R.string.dialog_small_cancel)
                            )
                        )
                    }
                }
            }.launchIn(this)
        }

        // "top_button" means log in, while "bottom_button" and "cancelled" both cancel; any other
        // string is ignored.
        getNavigationResult<String>(key = "small_dialog_result") { result ->
            when (result) {
                "top_button" -> {
                    viewModel.pushEvent(
                        AlreadyRegisteredDialogLoginClicked
                    )
                }

                "bottom_button",
                "cancelled",
                    -> {
                    viewModel.pushEvent(
                        AlreadyRegisteredDialogCancelled
                    )
                }
            }
        }
    }

    /**
     * The anonymous listener turns the helper's two callbacks into view model events: a received
     * code becomes a success and a cancel becomes SignInWithStravaCanceled.
     */
    internal fun initiateStravaSignIn(
        redirectUrl: String,
        cliendId: String
    ) {
        stravaHelper.stravaAuth(
            requireContext(),
            redirectUrl,
            cliendId,
            object : StravaHelper.StravaHelperListener {
                override fun onCodeReceived(code: String) {
                    viewModel.pushEvent(
                        SignInWithStravaSuccess(code)
                    )
                }

                override fun onCanceled() {
                    viewModel.pushEvent(
                        SignInWithStravaCanceled
                    )
                }
            }
        )
    }

    /**
     * Starts WelcomeActivity through the launcher so that its result comes back to the callback
     * registered in setupObservers.
     */
    internal fun initiateFacebookSignIn() {
        facebookWelcomeActivityIntentLauncher.launch(
            Intent(
                requireContext(),
                WelcomeActivity::class.java
            )
        )
    }

    private fun setupHyperlink() {
        val html = requireContext().getTermsConditionsHtmlString()
        // LinkMovementMethod is what makes the parsed links respond to taps.
        termsConditionsView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
        termsConditionsView.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * Each resume reports to the helper that no response arrived, the same call onNewIntent makes
     * for a null uri.
     */
    override fun onResume() {
        super.onResume()
        stravaHelper.onNoResponse()
    }

    /**
     * A non-null uri is handed to the helper as the Strava response; a null uri is reported as no
     * response.
     */
    fun onNewIntent(uri: Uri?) {
        if (uri != null) {
            stravaHelper.onReceivedResponse(uri)
        } else {
            stravaHelper.onNoResponse()
        }
    }

}
