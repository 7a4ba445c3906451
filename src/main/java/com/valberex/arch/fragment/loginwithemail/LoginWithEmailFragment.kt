/*
 * Screen for logging in with email and password, wired to a view model through events and flows.
 * User input goes one way: the login button, the password field's keyboard submit and the
 * forgot-password button each push an event into the view model. Results come back the other way
 * through two flows. `state` sets the loading overlay and the field errors, and `viewActions`
 * triggers navigation. On creation the fragment gets the view model, then binds the views, then
 * attaches listeners and collectors, and that order must hold.
 */
package com.valberex.arch.fragment.loginwithemail

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.view.hideSoftInput
import com.valberex.arch.view.onSubmit
import com.valberex.arch.view.showSoftInputIfFocused
import com.valberex.architecture.Utils
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.blix.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class LoginWithEmailFragment : Fragment(R.layout.fragment_login_with_email) {

    /**
     * Arguments are read lazily from the navigation arguments, and a missing email falls back to
     * the default in `LoginWithEmailFragmentArgs`.
     */
    private val args: LoginWithEmailFragmentArgs by navArgs()

    private lateinit var viewModel: LoginWithEmailViewModel

    lateinit var emailTextInputLayout: TextInputLayout
    private lateinit var emailView: TextInputEditText
    lateinit var passwordTextInputLayout: TextInputLayout
    private lateinit var passwordView: TextInputEditText
    private lateinit var bForgotPassword: MaterialButton
    private lateinit var bLogin: Button
    lateinit var loadingLayout: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must be assigned before `setupObservers`, because the listeners and
        // collectors use it.
        viewModel = getViewModel(LoginWithEmailViewModel::class.java)
        // `initViews` must run before `setupObservers`, because the lateinit views it assigns are
        // read there. Reading them too early throws `UninitializedPropertyAccessException`.
        initViews()
        setupObservers()
        // The email field takes focus before the prefilled email is set, so `onResume` can open
        // the keyboard on that field.
        emailView.requestFocus()
        emailView.setText(args.email)
    }

    override fun onResume() {
        super.onResume()
        // Only the field that currently holds focus gets the soft keyboard, so at most one of
        // these calls has an effect.
        emailView.showSoftInputIfFocused()
        passwordView.showSoftInputIfFocused()
    }

    private fun initViews() {
        // `view` is non-null here because this runs from `onViewCreated`; if the view were null,
        // the lateinit fields would stay unset.
        view?.run {
            emailTextInputLayout = findViewById(R.id.emailTextInputLayout)
            emailView = findViewById(R.id.emailView)
            passwordTextInputLayout = findViewById(R.id.passwordTextInputLayout)
            passwordView = findViewById(R.id.passwordView)
            bForgotPassword = findViewById(R.id.bForgotPassword)
            bLogin = findViewById(R.id.bLogin)
            loadingLayout = findViewById(R.id.loadingLayout)
        }
    }

    private fun setupObservers() {
        // The button and the keyboard submit below send the same event, built from the field text
        // as it is at the moment of the tap.
        bLogin.setOnClickListener {
            viewModel.pushEvent(
                SubmitClicked(
                    emailView.text.toString(),
                    passwordView.text.toString()
                )
            )
            requireView().hideSoftInput()
            Utils.logEvent("login_with_email_log_in_tapped", null)
        }

        passwordView.onSubmit {
            viewModel.pushEvent(
                SubmitClicked(
                    emailView.text.toString(),
                    passwordView.text.toString()
                )
            )
            requireView().hideSoftInput()
            Utils.logEvent("login_with_email_log_in_tapped", null)
        }

        bForgotPassword.setOnClickListener {
            viewModel.pushEvent(ForgotPasswordClicked)
            Utils.logEvent("login_with_email_forgot_password_tapped", null)
        }

        // Collection is tied to the view lifecycle, so both collectors stop when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.onEach { state ->
                loadingLayout.visibility = if (state.loading) View.VISIBLE else View.GONE
                // A null error clears any message shown earlier, so a field that becomes valid
                // loses its error.
                emailTextInputLayout.error =
                    if (!state.isEmailValid) getString(R.string.login_with_email_invalid) else null
                passwordTextInputLayout.error =
                    if (!state.isPasswordValid) getString(R.string.login_with_email_password_invalid) else null
            }.launchIn(this)

            // Because the actions are singleton objects, `distinctUntilChanged` drops an action
            // that equals the one just before it. For example, a second `NavigateToForgotPassword`
            // in a row does not navigate again.
            viewModel.viewActions.distinctUntilChanged()
                .onEach {
                    when (it) {
                        is NavigateToForgotPassword -> {
                            findNavController().navigate(R.id.toForgotPassword)
                        }
                        is LoginSuccessNavigateToLoggedIn -> {
                            // The current activity is finished before `MainActivity_` is started,
                            // so Back from the main activity does not return to this login screen.
                            requireActivity().finish()
                            MainActivity_.intent(requireContext()).start()
                        }
                    }
                }.launchIn(this)
        }
    }
}
