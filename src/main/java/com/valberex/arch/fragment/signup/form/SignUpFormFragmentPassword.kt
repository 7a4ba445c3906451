/*
 * Signs-up screen step that collects a password, sends it to the view model as an event, shows the
 * validation result as a field error, and moves on to the birth-date step when told to. The fields
 * are lateinit, so onViewCreated has to obtain the view model and bind the views before it
 * attaches any listener or collector that reads them. Navigation forwards serial and email from
 * this screen's own arguments, plus the password carried by the navigation action.
 */
package com.valberex.arch.fragment.signup.form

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
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SignUpFormFragmentPassword : Fragment(R.layout.fragment_new_sign_up_form_password) {
    val args: SignUpFormFragmentPasswordArgs by navArgs()
    private lateinit var viewModel: SignUpFormViewModel
    private lateinit var bContinue: Button
    private lateinit var passwordView: TextInputEditText
    lateinit var passwordTextInputLayout: TextInputLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(SignUpFormViewModel::class.java)
        // This must run before initObservers, because the listeners and collectors read the
        // lateinit view fields.
        initViews()
        initObservers()
    }

    private fun initObservers() {
        // The button and the keyboard submit action send the same event with the raw text.
        // Validation is not done here; its outcome comes back through state.
        bContinue.setOnClickListener {
            viewModel.pushEvent(
                PasswordContinueClicked(password = passwordView.text.toString())
            )
            passwordView.hideSoftInput()
            Utils.logEvent("sign_up_with_email_create_password_next_tapped", null)
        }
        passwordView.onSubmit {
            viewModel.pushEvent(
                PasswordContinueClicked(password = passwordView.text.toString())
            )
            passwordView.hideSoftInput()
            Utils.logEvent("sign_up_with_email_create_password_next_tapped", null)
        }

        // Both collectors are children of this coroutine in the view lifecycle scope, so they stop
        // when the view is destroyed and restart with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .onEach {
                    // A password that is too short or too long shows the matching message. Success
                    // sets the error to null, which clears any earlier message.
                    passwordTextInputLayout.error =
                        when (it.validatePasswordResult) {
                            ValidatePasswordUseCase.Result.ERROR_LESS_THAN_8_CHARACTERS -> getString(R.string.sign_up_form_password_8_characters_error)
                            ValidatePasswordUseCase.Result.ERROR_MORE_THAN_30_CHARACTERS -> getString(R.string.sign_up_form_password_30_characters_error)
                            ValidatePasswordUseCase.Result.SUCCESS_PASSWORD_ACCEPTED -> null
                        }
                }
                .launchIn(this)

            viewModel.viewActions
                .onEach {
                    // Any view action other than NavigateToSignUpBirthDate is ignored.
                    when (it) {
                        is NavigateToSignUpBirthDate -> {
                            // The password comes from the action the view model emits, not from
                            // the current text in the field.
                            findNavController().navigate(
                                SignUpFormFragmentPasswordDirections.toBirthDate(args.serial, args.email, it.password)
                            )
                        }
                        else -> {}
                    }
                }
                .launchIn(this)
        }
    }

    private fun initViews() {
        // view is non-null here because this is only called from onViewCreated.
        view?.apply {
            passwordTextInputLayout = findViewById(R.id.passwordTextInputLayout)
            passwordView = findViewById(R.id.passwordView)
            bContinue = findViewById(R.id.bContinue)
        }
    }
}
