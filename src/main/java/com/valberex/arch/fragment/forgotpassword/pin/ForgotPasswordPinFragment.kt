/*
 * Shows a PIN entry screen for the forgot-password flow. Once the view exists, it fetches the view
 * model, binds the widgets and wires both the Continue button and the keyboard submit action to
 * push a ContinueClicked event with the typed text and the navigation request id. It then collects
 * two view-model flows for as long as the view lives. State updates toggle the loading overlay and
 * the field error, while view actions either navigate to the reset step or show a toast. initViews
 * must run before setupObservers, because the listeners and collectors read the lateinit views.
 */
package com.valberex.arch.fragment.forgotpassword.pin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valberex.arch.dagger.getViewModel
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

class ForgotPasswordPinFragment : Fragment(R.layout.fragment_forgot_password_pin) {

  private lateinit var viewModel: ForgotPasswordPinViewModel
  private val args: ForgotPasswordPinFragmentArgs by navArgs()

  internal lateinit var pinTextInputLayout: TextInputLayout
  private lateinit var pinView: TextInputEditText
  private lateinit var bContinue: Button
  internal lateinit var loadingLayout: View

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel = getViewModel(ForgotPasswordPinViewModel::class.java)
    initViews()
    setupObservers()
    // Focusing the field here gives onResume's showSoftInputIfFocused a focused field to act on.
    pinView.requestFocus()
  }

  override fun onResume() {
    super.onResume()
    pinView.showSoftInputIfFocused()
  }

  private fun initViews() {
    // view is non-null at this point because this runs from onViewCreated; if it were null, the
    // lateinit fields would stay unset and the first access to them would throw.
    view?.run {
      pinTextInputLayout = findViewById(R.id.pinTextInputLayout)
      pinView = findViewById(R.id.pinView)
      bContinue = findViewById(R.id.bContinue)
      loadingLayout = findViewById(R.id.loadingLayout)
    }
  }

  private fun setupObservers() {
    bContinue.setOnClickListener {
      viewModel.pushEvent(ContinueClicked(pinView.text.toString(), args.requestId))
      pinView.hideSoftInput()
      Utils.logEvent("login_with_email_forgot_password_insert_pin_continue_tapped", null)
    }

    // Keyboard submit repeats the button path, but it hides the input through the root view
    // instead of the field.
    pinView.onSubmit {
      viewModel.pushEvent(ContinueClicked(pinView.text.toString(), args.requestId))
      requireView().hideSoftInput()
      Utils.logEvent("login_with_email_forgot_password_insert_pin_continue_tapped", null)
    }

    // Both collectors run concurrently as children of the view lifecycle scope, so they are
    // cancelled when the view is destroyed and restarted by the next onViewCreated.
    viewLifecycleOwner.lifecycleScope.launch {
      viewModel.state.onEach { state ->
        loadingLayout.visibility = if (state.loading) {
          View.VISIBLE
        } else {
          View.GONE
        }

        // When isPinFormatCorrect is false, the error text is shown; when it is true, setting null
        // clears any earlier error.
        pinTextInputLayout.error =
          if (state.isPinFormatCorrect) null else getString(R.string.forgot_password_pin_error)

      }.launchIn(this)

      // Navigation forwards the request id carried by the action, not args.requestId.
      viewModel.viewActions.onEach { action ->
        when (action) {
          is PinVerifiedNavigateToNextStep -> findNavController().navigate(
              ForgotPasswordPinFragmentDirections.toForgotPasswordReset(action.requestId))
          is PinNotVerified -> showPinNotVerifiedToast()
        }
      }.launchIn(this)
    }
  }

  internal fun showPinNotVerifiedToast() {
    val t: Toast = Toast.makeText(
        requireContext(),
        getString(R.string.forgot_password_pin_not_valid),
        Toast.LENGTH_LONG
    )
    t.show()
  }
}
