/*
 * Collects a birth date during sign-up and hands it to a shared SignUpFormViewModel, which decides
 * what happens next. Tapping the text field opens a date picker. Confirming a date stores it as a
 * LocalDate and shows it formatted in the field. The Continue button pushes that date, which may
 * be null, as an event. The fragment watches view-model state to show or clear the field error,
 * and watches view actions to open a parental-consent dialog or move to gender selection.
 * onViewCreated must bind views and build the picker before initObservers attaches listeners to
 * them.
 */
package com.valberex.arch.fragment.signup.form

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.utils.getNavigationResult
import com.valberex.architecture.Utils
import com.valberex.blix.R
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.time.format.TextStyle
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toJavaMonth
import kotlinx.datetime.toLocalDateTime

class SignUpFormFragmentBirthDate : Fragment(R.layout.fragment_new_sign_up_form_birthdate) {

    /**
     * Holds the serial, email and password, which are passed unchanged to the gender screen.
     */
    val args by navArgs<SignUpFormFragmentBirthDateArgs>()

    /**
     * Stays null until the picker is confirmed; Continue still sends it, so the view model handles
     * a missing date.
     */
    private var selectedDate: LocalDate? = null
    private lateinit var viewModel: SignUpFormViewModel
    private lateinit var datePicker: MaterialDatePicker<Long>

    private lateinit var birthDateView: TextInputEditText
    private lateinit var birthDateTextInputLayout: TextInputLayout
    private lateinit var bContinue: Button

    // Pre-selected date in the picker: twenty years before now
    private val startingDate: Instant =
        Clock.System.now().minus(20, DateTimeUnit.YEAR, TimeZone.currentSystemDefault())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = getViewModel(SignUpFormViewModel::class.java)
        initViews()
        initObservers()
    }

    private fun initObservers() {
        birthDateView.setOnClickListener {
            // Guards against a second show() on quick repeated taps, since adding an already-added
            // dialog fragment throws.
            if (!datePicker.isVisible) datePicker.show(childFragmentManager, "date")
        }
        bContinue.setOnClickListener {
            viewModel.pushEvent(BirthDateContinueClicked(birthDate = selectedDate))
            Utils.logEvent("sign_up_with_email_date_of_birth_next_tapped", null)
        }
        // Both flows are collected in the view lifecycle scope, so they stop when the view is
        // destroyed and restart with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .onEach {
                    // Any state where isFormFieldValid is false shows the choose-date error; a
                    // valid state clears it.
                    birthDateTextInputLayout.error =
                        if (!it.isFormFieldValid) getString(R.string.sign_up_form_date_choose_error)
                        else null
                }
                .launchIn(this)

            viewModel.viewActions
                .onEach {
                    when (it) {
                        is ShowParentalConsentDialog -> {
                            findNavController().navigate(
                                SignUpFormFragmentBirthDateDirections.toDialog(
                                    title = getString(R.string.sign_up_form_date_parental_dialog_title),
                                    description = getString(R.string.sign_up_form_date_parental_dialog_description),
                                    continueButtonText = getString(R.string.sign_up_form_date_dialog_continue),
                                    secondaryButtonLabel = getString(R.string.sign_up_form_date_dialog_cancel)
                                )
                            )
                        }

                        is NavigateToGenderSelection -> {
                            // The date goes as epoch millis taken from the action, not from
                            // selectedDate.
                            findNavController().navigate(
                                SignUpFormFragmentBirthDateDirections.toGender(
                                    serial = args.serial,
                                    email = args.email,
                                    password = args.password,
                                    it.dateOfBirthMillis
                                )
                            )
                        }
                        else -> {}
                    }
                }
                .launchIn(this)
        }
        // Only the "top_button" result is acted on; any other result from the dialog is ignored.
        getNavigationResult<String>("dialog_result") { result ->
            when (result) {
                "top_button" -> viewModel.pushEvent(ParentalPermissionDialogContinueClicked)
            }
        }
    }

    private fun initViews() {
        // view is non-null here because this runs from onViewCreated.
        view?.run {
            birthDateTextInputLayout = findViewById(R.id.birthDateTextInputLayout)
            birthDateView = findViewById(R.id.birthDateView)
            bContinue = findViewById(R.id.bContinue)
        }
        // The picker is built here, before initObservers, because the field's click listener reads
        // the lateinit datePicker.
        initDatePickerDialog()
    }

    private fun initDatePickerDialog() {
        datePicker = MaterialDatePicker.Builder
            .datePicker()
            .setTitleText(R.string.sign_up_form_date_choose_date)
            .setInputMode(MaterialDatePicker.INPUT_MODE_TEXT)
            .setSelection(startingDate.toEpochMilliseconds())
            .build()

        datePicker.addOnPositiveButtonClickListener { selection ->
            val date = Instant.fromEpochMilliseconds(selection).toLocalDateTime(TimeZone.UTC).date
            selectedDate = date
            // From API 26, where java.time is available, this uses the full month name in the
            // first configured locale. Older devices show the ISO form, such as 2004-03-15.
            birthDateView.setText(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getString(
                    R.string.date_format,
                    date.dayOfMonth,
                    date.month.toJavaMonth().getDisplayName(TextStyle.FULL, resources.configuration.locales[0]),
                    date.year
                ) else date.toString()
            )
        }
    }
}
