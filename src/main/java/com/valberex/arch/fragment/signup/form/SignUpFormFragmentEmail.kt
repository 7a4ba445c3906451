/*
 * Runs the email step of sign-up: it collects an address, sends it to SignUpFormViewModel as
 * events, and reacts to the model's state and one-off view actions. onViewCreated gets the view
 * model, binds the views, then either focuses the field or shows the terms text, and only then
 * wires observers, since every later step reads the lateinit views. The state stream drives the
 * field error and the loading overlay, while view actions navigate to the password step, a dialog
 * or login. The dialog's answer returns as a navigation result that is turned back into an event.
 */
package com.valberex.arch.fragment.signup.form

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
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
import com.valberex.arch.view.hideSoftInput
import com.valberex.arch.view.onSubmit
import com.valberex.arch.view.showSoftInputIfFocused
import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SignUpFormFragmentEmail : Fragment(R.layout.fragment_new_sign_up_form_email) {
    private lateinit var viewModel: SignUpFormViewModel

    lateinit var emailTextInputLayout: TextInputLayout
    lateinit var emailView: TextInputEditText
    private lateinit var bContinue: Button
    private lateinit var termsConditionsView: TextView
    lateinit var loadingView: View

    val args: SignUpFormFragmentEmailArgs by navArgs()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before initObservers, whose listeners and collectors all use viewModel.
        viewModel = getViewModel(SignUpFormViewModel::class.java)
        // Must run before the branch below, which touches emailView and termsConditionsView.
        initViews()

        // Terms are shown on this screen only when no social sign-in is enabled
        if (resources.getBoolean(R.bool.strava_enabled) || resources.getBoolean(R.bool.facebook_enabled)) {
            // The focus set here is what the showSoftInputIfFocused call in onResume acts on.
            emailView.requestFocus()
        } else {
            termsConditionsView.isVisible = true
            initHyperLink()
        }

        initObservers()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from the dialog or from a browser opened by a
        // terms link.
        emailView.showSoftInputIfFocused()
    }

    private fun initObservers() {
        bContinue.setOnClickListener {
            // Sends the text as it is at click time, even when empty; validity comes back through
            // state.isFormFieldValid.
            viewModel.pushEvent(EmailContinueClicked(emailView.text.toString()))
            emailView.hideSoftInput()
            Utils.logEvent("sign_up_with_email_email_next_tapped", null)
        }

        // The keyboard submit action repeats the button path, so both log the same analytics name.
        emailView.onSubmit {
            viewModel.pushEvent(EmailContinueClicked(emailView.text.toString()))
            emailView.hideSoftInput()
            Utils.logEvent("sign_up_with_email_email_next_tapped", null)
        }

        // URLs equal to the two string resources are logged first; every URL, matched or not, is
        // then opened with ACTION_VIEW.
        termsConditionsView.handleUrlClicks {
            when (it) {
                getString(R.string.terms_and_conditions_url) -> Utils.logEvent("sign_up_terms_and_conditions_tapped", null)
                getString(R.string.privacy_policy_url) -> Utils.logEvent("sign_up_privacy_policy_tapped", null)
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }

        // Tied to the view lifecycle, so collection stops when the view is destroyed;
        // launchIn(this) runs both flows as sibling coroutines.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .onEach { state ->
                    emailTextInputLayout.error =
                        if (!state.isFormFieldValid) getString(R.string.sign_up_form_email_email_invalid) else null

                    // For example, isFormFieldValid false shows the invalid-email message, and
                    // true sets null, which clears it.
                    loadingView.isVisible = state.loading
                }.launchIn(this)

            // Actions without a branch fall into the empty else and are ignored.
            viewModel.viewActions
                .onEach { action ->
                    when (action) {
                        is NavigateToSignUpPassword -> findNavController().navigate(
                            SignUpFormFragmentEmailDirections.toPassword(
                                args.serial,
                                action.email,
                            ),
                        )

                        is ShowUserAlreadyExistsDialog -> findNavController().navigate(
                            SignUpFormFragmentEmailDirections.toSmallDialog(
                                getString(R.string.dialog_small_user_already_exists),
                                getString(R.string.dialog_small_login),
                                getString(R.string.dialog_small_cancel),
                            ),
                        )

                        is NavigateToLogin -> {
                            // Passes the current field text, not an email carried by the action.
                            findNavController().navigate(
                                SignUpFormFragmentEmailDirections.toLoginWithEmail(
                                    emailView.text.toString(),
                                ),
                            )
                            // The toast is shown after navigating, using the hosting activity as
                            // context.
                            Toast
                                .makeText(
                                    requireActivity(),
                                    R.string.sign_up_form_email_taken_to_login_toast,
                                    Toast.LENGTH_LONG,
                                ).show()
                        }
                        else -> {}
                    }
                }.launchIn(this)
        }

        // Only "top_button" produces an event; any other result string is ignored.
        getNavigationResult<String>("small_dialog_result") { resultType ->
            if (resultType == "top_button") {
                viewModel.pushEvent(AlreadyRegisteredDialogLoginClicked)
            }
        }
    }

    private fun initViews() {
        // Reads from the fragment's root view; loadingView is bound to the loadingLayout id.
        view?.run {
            emailTextInputLayout = findViewById(R.id.emailTextInputLayout)
            emailView = findViewById(R.id.emailView)
            bContinue = findViewById(R.id.bContinue)
            termsConditionsView = findViewById(R.id.termsConditionsView)
            loadingView = findViewById(R.id.loadingLayout)
        }
    }

    private fun initHyperLink() {
        // Parses the terms HTML in compact mode so its anchors become link spans.
        termsConditionsView.text =
            HtmlCompat.fromHtml(
                requireContext().getTermsConditionsHtmlString(),
                HtmlCompat.FROM_HTML_MODE_COMPACT,
            )
        // Without this movement method the link spans would not respond to taps.
        termsConditionsView.movementMethod = LinkMovementMethod.getInstance()
    }
}
