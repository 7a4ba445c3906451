/*
 * Sealed base for one-off actions; the fragment closes itself on SuccessDismissDialog.
 */
package com.valberex.arch.fragment.referraldialog

sealed class ReferralDialogViewAction
