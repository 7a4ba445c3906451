/*
 * Shows a titled alert with two buttons whose labels come from the navigation arguments, and hands
 * the chosen button back to the previous back-stack entry as a string.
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
 * A title with two buttons. The choice goes to the previous entry's savedStateHandle under
 * "small_dialog_result": "top_button", "bottom_button" or, when dismissed, "cancelled".
 */
class SmallDialogFragment : DialogFragment() {

    private val args by navArgs<SmallDialogFragmentArgs>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(args.title)
            .setPositiveButton(args.topButtonTitle) { _, _ -> setResult(TOP_BUTTON) }
            .setNegativeButton(args.bottomButtonTitle) { _, _ -> setResult(BOTTOM_BUTTON) }
            .create()
    }

    /**
     * Cancelling comes only from a back press or outside tap; button clicks dismiss, so a button
     * result is not replaced by "cancelled".
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        setResult(CANCELLED)
    }

    private fun setResult(result: String) {
        // A later choice overwrites an earlier one under the same key, and without a previous
        // entry the result is dropped.
        findNavController().previousBackStackEntry?.savedStateHandle?.set(SMALL_DIALOG_RESULT, result)
    }

    companion object {
        const val SMALL_DIALOG_RESULT = "small_dialog_result"
        const val TOP_BUTTON = "top_button"
        const val BOTTOM_BUTTON = "bottom_button"
        const val CANCELLED = "cancelled"
    }
}
