/*
 * Holds the dialog's UI flags; with the defaults, the dialog shows the input with no error and no
 * loading view.
 */
package com.valberex.arch.fragment.referraldialog

data class ReferralDialogState(
    val loading: Boolean = false,
    val showInputEmptyError: Boolean = false,
    val showInvalidReferralKeyError: Boolean = false,
)
