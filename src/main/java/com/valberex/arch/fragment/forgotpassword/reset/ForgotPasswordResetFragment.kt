/*
 * Shows the password reset form for a request id taken from navigation arguments, sends both typed
 * passwords to the view model as a reset event, and draws the view model's state back onto the
 * form. onViewCreated must get the view model and bind the views before it wires the observers,
 * because initObservers reads those lateinit fields. The button and the keyboard submit action
 * send the same event. State updates drive the loading overlay and the field errors, and a view
 * action moves to the email login screen.
 */
package com.valberex.arch.fragment.forgotpassword.reset

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase
import com.valberex.arch.view.hideSoftInput
import com.valberex.arch.view.onSubmit
import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ForgotPasswordResetFragment : Fragment(R.layout.fragment_forgot_password_reset) {

    private lateinit var viewModel: ForgotPasswordResetViewModel

    private lateinit var firstPasswordTextInputLayout: TextInputLayout
    private lateinit var firstPasswordEditText : TextInputEditText

    private lateinit var secondPasswordTextInputLayout: TextInputLayout
    private lateinit var secondPasswordEditText: TextInputEditText

    private lateinit var bReset: Button
    private lateinit var loadingLayout: View

    val args: ForgotPasswordResetFragmentArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = getViewModel(ForgotPasswordResetViewModel::class.java)

        initViews()
        initObservers()
    }

    private fun initViews() {
        // Runs from onViewCreated, where view is already set; these are the only assignments of
        // the lateinit view fields.
        view?.let {
            firstPasswordTextInputLayout = it.findViewById(R.id.firstPasswordTextInputLayout)
            firstPasswordEditText = it.findViewById(R.id.firstPasswordView)
            secondPasswordTextInputLayout = it.findViewById(R.id.secondPasswordTextInputLayout)
            secondPasswordEditText = it.findViewById(R.id.secondPasswordView)
            bReset = it.findViewById(R.id.bReset)
            loadingLayout = it.findViewById(R.id.loadingLayout)
        }
    }

    private fun initObservers() {

        bReset.setOnClickListener {
            // Sends the raw text of both fields with no trimming or checks; the view model reports
            // validation back through state.
            viewModel.pushEvent(ResetClicked(args.requestId, firstPasswordEditText.text.toString(), secondPasswordEditText.text.toString()))
            firstPasswordEditText.hideSoftInput()
            secondPasswordEditText.hideSoftInput()
            Utils.logEvent("login_with_email_forgot_password_reset_password_reset_tapped", null)
        }

        // The keyboard submit on the confirm field sends the same event as the button, but only
        // this field's keyboard is hidden here.
        secondPasswordEditText.onSubmit {
            viewModel.pushEvent(ResetClicked(args.requestId, firstPasswordEditText.text.toString(), secondPasswordEditText.text.toString()))
            secondPasswordEditText.hideSoftInput()
            Utils.logEvent("login_with_email_forgot_password_reset_password_reset_tapped", null)
        }

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed; both
        // flows run as concurrent child jobs of this one coroutine.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .onEach { state ->

                    loadingLayout.visibility = if(state.loading) View.VISIBLE else View.GONE

                    // For example, ERROR_LESS_THAN_8_CHARACTERS shows the 8-character message;
                    // every other result, including success, clears the error with null.
                    firstPasswordTextInputLayout.error =
                        when(state.validateFirstPassword) {
                            ValidatePasswordUseCase.Result.ERROR_LESS_THAN_8_CHARACTERS -> getString(R.string.forgot_password_reset_password_error_8_characters)
                            ValidatePasswordUseCase.Result.ERROR_MORE_THAN_30_CHARACTERS -> getString(R.string.forgot_password_reset_error_30_characters_error)
                            else -> null
                        }

                    // The confirm field's error depends only on the isConfirmPasswordValid flag,
                    // not on the first field's result.
                    secondPasswordTextInputLayout.error =
                        if (state.isConfirmPasswordValid) null else getString(R.string.forgot_password_reset_do_not_match)
                }
                .launchIn(this)

            // distinctUntilChanged drops an action equal to the one just before it, so a repeated
            // navigate action emitted back to back is handled once.
            viewModel.viewActions
                .distinctUntilChanged()
                .onEach { action ->
                    when (action) {
                        PasswordResetSuccessNavigateToLogin -> {
                            findNavController().navigate(R.id.toLoginWithEmail)
                        }
                    }

                }
                .launchIn(this)
        }

    }

}
