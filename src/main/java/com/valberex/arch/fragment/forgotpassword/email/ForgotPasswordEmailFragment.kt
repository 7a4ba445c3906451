/*
 * Shows one email field and a send button. Either a button tap or the keyboard's submit action
 * sends the typed address to the view model as a SendPinClicked event, then hides the keyboard and
 * logs the tap. The view model's state stream drives the field's error text and the loading
 * overlay. Its viewActions stream triggers navigation to the PIN screen with the returned request
 * id. onViewCreated must resolve the view model and bind the views before wiring the observers,
 * because the listeners and collectors use those lateinit fields.
 */
package com.valberex.arch.fragment.forgotpassword.email

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.view.hideSoftInput
import com.valberex.arch.view.onSubmit
import com.valberex.arch.view.showSoftInputIfFocused
import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ForgotPasswordEmailFragment : Fragment(R.layout.fragment_forgot_password_email) {

  private lateinit var emailTextInputLayout: TextInputLayout
  private lateinit var emailView: TextInputEditText
  private lateinit var bSend: Button
  private lateinit var loadingLayout: View

  private lateinit var viewModel: ForgotPasswordEmailViewModel

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    viewModel = getViewModel(ForgotPasswordEmailViewModel::class.java)
    initViews()
    setupObservers()

    // Focus is requested here so that onResume, which opens the keyboard only for a focused field,
    // shows it.
    emailView.requestFocus()
  }

  override fun onResume() {
    super.onResume()
    emailView.showSoftInputIfFocused()
  }

  private fun initViews() {
    // The view is set by the time onViewCreated runs; if it were null, the fields would stay
    // uninitialised and the next access would throw.
    view?.apply {
      emailTextInputLayout = findViewById(R.id.emailTextInputLayout)
      emailView = findViewById(R.id.emailView)
      bSend = findViewById(R.id.bSend)
      loadingLayout = findViewById(R.id.loadingLayout)
    }
  }

  private fun setupObservers() {
    bSend.setOnClickListener {
      val email = emailView.text.toString()
      viewModel.pushEvent(SendPinClicked(email))
      emailView.hideSoftInput()
      Utils.logEvent("login_with_email_forgot_password_send_pin_tapped", null)
    }
    // Pushes the same event and logs the same tap as the button, but hides the keyboard through
    // the fragment's root view.
    emailView.onSubmit {
      val email = emailView.text.toString()
      viewModel.pushEvent(SendPinClicked(email))
      requireView().hideSoftInput()
      Utils.logEvent("login_with_email_forgot_password_send_pin_tapped", null)
    }

    // Both collectors run in the view lifecycle scope, so they are cancelled when the view is
    // destroyed.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.state.onEach { state ->
        emailTextInputLayout.error = if (!state.isEmailValid) getString(R.string.forgot_password_email_invalid) else null
        loadingLayout.visibility = if (state.loading) View.VISIBLE else View.GONE
      }.launchIn(this)

      // distinctUntilChanged keeps the same action from navigating more than once
      viewModel.viewActions.distinctUntilChanged().onEach { action ->
        if (action is ForgotPasswordEmailSentSuccessNavigateToPin) {
          // The action's request id becomes the argument of the PIN destination.
          findNavController().navigate(ForgotPasswordEmailFragmentDirections.toForgotPasswordPin(action.requestId))
        }
      }.launchIn(this)
    }
  }
}
