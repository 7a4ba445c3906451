/*
 * Shows a bottom-sheet dialog where the user enters a referral key. Taps on the continue button
 * and keyboard submits send the key to ReferralDialogViewModel as ContinueClicked. The fragment
 * then draws the view model's state as error text and a loading view, and closes when it gets
 * SuccessDismissDialog. A back press writes BACK_PRESSED into the previous screen's saved state
 * before closing, so that screen can see how the dialog ended.
 */
package com.valberex.arch.fragment.referraldialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.valberex.arch.dagger.getViewModel
import com.valberex.arch.view.hideSoftInput
import com.valberex.arch.view.onSubmit
import com.valberex.blix.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ReferralDialogFragment : BottomSheetDialogFragment() {

    private lateinit var viewModel: ReferralDialogViewModel

    var titleView: TextView? = null
    var referralKeyTextInputLayout: TextInputLayout? = null
    private var referralKeyView: TextInputEditText? = null
    var bReferralContinue: MaterialButton? = null
    var loadingLayout: View? = null

    // Provide a custom theme to disable dim
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        /*  Inserting custom enables backPress */
        return object : BottomSheetDialog(requireContext(), R.style.Theme_Valberex_Dialog_DoNotDim) {
            override fun onBackPressed() {
                // The result is set before popBackStack, while previousBackStackEntry is still the
                // screen that opened the dialog.
                findNavController().previousBackStackEntry?.savedStateHandle?.set(REFERRAL_DIALOG_RESULT, BACK_PRESSED)
                findNavController().popBackStack()
            }
        }.apply {
            // Outside taps cannot close the sheet, so back, through the override above, and a
            // success action are the only ways out.
            setCancelable(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.dialog_referral_code, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before setupObservers, because the listeners and collectors
        // all use it.
        viewModel = getViewModel(ReferralDialogViewModel::class.java)
        initViews()
        setupObservers()
    }

    private fun setupObservers() {
        bReferralContinue?.setOnClickListener {
            // Button and keyboard submit send the same event from the field's current text, so
            // both paths behave alike.
            val referralKey = referralKeyView?.text.toString()
            viewModel.pushEvent(ContinueClicked(referralKey))
            referralKeyView?.hideSoftInput()
        }

        referralKeyView?.onSubmit {
            val referralKey = referralKeyView?.text.toString()
            viewModel.pushEvent(ContinueClicked(referralKey))
            referralKeyView?.hideSoftInput()
        }

        findNavController().currentBackStackEntry?.apply {
            // Both collectors run in the dialog's back-stack entry scope and stop when that
            // entry's lifecycle ends.
            lifecycleScope.launch {
                viewModel
                    .state
                    .onEach { state ->
                        referralKeyTextInputLayout?.apply {
                            // The empty-input error takes priority, so if both flags are set only
                            // the empty message shows. With neither set, null clears the error.
                            error = when {
                                state.showInputEmptyError -> getString(R.string.welcome_dialog_referral_key_empty)
                                state.showInvalidReferralKeyError -> getString(R.string.welcome_dialog_referral_key_invalid)
                                else -> null
                            }
                        }
                        // INVISIBLE keeps the hidden views' space while loading, so the sheet
                        // keeps its height under the loading layout.
                        titleView?.let { it.visibility = if (state.loading) View.INVISIBLE else View.VISIBLE }
                        referralKeyTextInputLayout?.let { it.visibility = if (state.loading) View.INVISIBLE else View.VISIBLE }
                        bReferralContinue?.let { it.visibility = if (state.loading) View.INVISIBLE else View.VISIBLE }
                        // The loading layout uses GONE rather than INVISIBLE, so it takes no space
                        // when idle.
                        loadingLayout?.let { it.visibility = if (state.loading) View.VISIBLE else View.GONE }
                    }
                    .launchIn(this)

                viewModel
                    .viewActions
                    .onEach { viewAction ->
                        when (viewAction) {
                            is SuccessDismissDialog -> {
                                // On success the dialog closes with no result in saved state,
                                // unlike the back-press path.
                                findNavController().popBackStack()
                            }
                        }
                    }
                    .launchIn(this)
            }
        }
    }

    /**
     * The views are looked up after inflation; any id missing from the layout leaves its field
     * null, and the null-safe calls then skip it.
     */
    private fun initViews() {
        titleView = view?.findViewById(R.id.titleView)
        referralKeyTextInputLayout = view?.findViewById(R.id.referralKeyTextInputLayout)
        referralKeyView = view?.findViewById(R.id.referralKeyView)
        bReferralContinue = view?.findViewById(R.id.bReferralContinue)
        loadingLayout = view?.findViewById(R.id.loadingLayout)
    }

    companion object {
        /**
         * This is the only result value this class writes under REFERRAL_DIALOG_RESULT.
         */
        const val BACK_PRESSED = "back_pressed"
        const val REFERRAL_DIALOG_RESULT = "referral_result"
    }
}
