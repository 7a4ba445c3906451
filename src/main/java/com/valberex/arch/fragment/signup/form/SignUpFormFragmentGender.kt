/*
 * Runs the sign-up step where the user picks a gender from a dropdown. On continue, it maps the
 * shown label to an API value and pushes a continue event to the shared view model, along with the
 * serial, email, password and birth date received as navigation arguments. While the view exists,
 * it collects the view model's state to show the field error and loading overlay. It also collects
 * the view model's one-off actions to open the main activity, return to login, or show a dialog.
 * That dialog's top-button result feeds a login event back to the view model. onViewCreated must
 * fetch the view model and bind views before observers are registered.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.utils.getNavigationResult
import com.valberex.architecture.Utils
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.blix.R
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SignUpFormFragmentGender : Fragment(R.layout.fragment_new_sign_up_form_gender) {

    /**
     * These are the values sent in the continue event, not the labels the user sees.
     */
    companion object {
        const val MALE = "male"
        const val FEMALE = "female"
    }

    val args: SignUpFormFragmentGenderArgs by navArgs()

    private lateinit var viewModel: SignUpFormViewModel
    private lateinit var genderSelectionTextInputLayout: TextInputLayout
    private lateinit var genderSelectionView: AutoCompleteTextView
    private lateinit var bContinue: Button
    private lateinit var loadingLayout: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before initObservers, whose click listener and flow collectors all read
        // viewModel.
        viewModel = getViewModel(SignUpFormViewModel::class.java)

        initViews()
        initObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter from the view being torn down; initViews installs a new one each
        // time the view is recreated.
        genderSelectionView.setAdapter(null)
    }

    private fun initViews() {
        // Called from onViewCreated, so view is already set and every lateinit view field gets
        // bound here.
        view?.apply {
            genderSelectionTextInputLayout = findViewById(R.id.genderSelectionTextInputLayout)
            genderSelectionView = findViewById(R.id.genderSelectionView)
            bContinue = findViewById(R.id.bContinue)
            loadingLayout = findViewById(R.id.loadingLayout)
        }

        // Items are localized strings, so the selected text is a translated label that
        // genderToApiValue must map back.
        genderSelectionView.setAdapter(
            ArrayAdapter(
                requireContext(),
                R.layout.view_sign_up_gender_selection_item,
                resources.getStringArray(R.array.sign_up_form_gender_array),
            )
        )
    }

    private fun initObservers() {
        bContinue.setOnClickListener {
            viewModel.pushEvent(
                GenderContinueClicked(
                    gender = genderToApiValue(translatedGender = genderSelectionView.text.toString()),
                    email = args.email,
                    password = args.password,
                    birthDate = args.birthDate,
                    serial = args.serial,
                )
            )

            Utils.logEvent("sign_up_with_email_gender_next_tapped", null)
        }

        // Both collectors are children of the view lifecycle scope, so they run side by side and
        // stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.onEach { state ->
                genderSelectionTextInputLayout.error = if (!state.isFormFieldValid) {
                    getString(R.string.sign_up_form_gender_error)
                } else null
                loadingLayout.visibility = if (state.loading) View.VISIBLE else View.GONE
            }.launchIn(this)

            viewModel.viewActions.onEach {
                when (it) {
                    is RegistrationFlowSuccessNavigateToLoggedIn -> {
                        // Closes the hosting activity and opens the main screen, ending the
                        // sign-up flow.
                        requireActivity().finish()
                        MainActivity_.intent(requireContext()).start()
                    }

                    is NavigateToLogin -> {
                        // Passes only the email from args on to the login screen.
                        findNavController().navigate(
                            SignUpFormFragmentGenderDirections.toLoginWithEmail(email = args.email)
                        )

                        Toast.makeText(
                            requireActivity(),
                            R.string.sign_up_form_gender_taken_to_login_toast,
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    is ShowUserAlreadyExistsDialog -> {
                        // The dialog's button choice comes back through the "small_dialog_result"
                        // listener registered below.
                        findNavController().navigate(
                            SignUpFormFragmentGenderDirections.toSmallDialog(
                                title = getString(R.string.dialog_small_user_already_exists),
                                topButtonTitle = getString(R.string.dialog_small_login),
                                bottomButtonTitle = getString(R.string.dialog_small_cancel)
                            )
                        )
                    }
                    else -> {}
                }
            }.launchIn(this)
        }

        getNavigationResult<String>("small_dialog_result") { result ->
            if (result == "top_button") {
                viewModel.pushEvent(AlreadyRegisteredDialogLoginClicked)
                Utils.logEvent("sign_up_with_email_user_exists_login_tapped", null)
            }
        }
    }

    /**
     * Compares against the current locale's resource strings. For example, if the field holds
     * exactly the male label, the result is "male". Any other text, including an empty field,
     * yields "".
     */
    private fun genderToApiValue(translatedGender: String): String = when (translatedGender) {
        getString(R.string.sign_up_form_gender_male) -> MALE
        getString(R.string.sign_up_form_gender_female) -> FEMALE
        else -> ""
    }
}
