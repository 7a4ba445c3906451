/*
 * Event sent when the user submits a referral key from the dialog.
 */
package com.valberex.arch.fragment.referraldialog

data class ContinueClicked(val referralKey: String) : ReferralDialogEvent()
