/*
 * Shows a two-button alert built from the navigation arguments. It reports the user's choice as a
 * string to the screen beneath it in the back stack, which reads it from its saved state.
 */
package com.valberex.arch.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Asks a minor to confirm a parent's consent. The choice goes to the previous entry's
 * savedStateHandle under "dialog_result": "top_button" to continue, "bottom_button" or, when
 * dismissed, "cancelled".
 */
class ParentalConsentDialogFragment : DialogFragment() {

    private val args by navArgs<ParentalConsentDialogFragmentArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(args.title)
            .setMessage(args.description)
            .setPositiveButton(args.continueButtonText) { _, _ -> setResult(TOP_BUTTON) }
            .setNegativeButton(args.secondaryButtonLabel) { _, _ -> setResult(BOTTOM_BUTTON) }
            .create()
    }

    /**
     * Button clicks dismiss the dialog without cancelling it, so this runs only on a back press or
     * outside tap and never overwrites a button result.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        setResult(CANCELLED)
    }

    private fun setResult(result: String) {
        // With no previous entry nothing is stored. The key differs from SmallDialogFragment's, so
        // each caller reads only its own dialog's result.
        findNavController().previousBackStackEntry?.savedStateHandle?.set(DIALOG_RESULT, result)
    }

    companion object {
        const val DIALOG_RESULT = "dialog_result"
        const val TOP_BUTTON = "top_button"
        const val BOTTOM_BUTTON = "bottom_button"
        const val CANCELLED = "cancelled"
    }
}
