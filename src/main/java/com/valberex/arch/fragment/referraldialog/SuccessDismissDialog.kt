/*
 * Data-free action the view model emits after the referral key validates.
 */
package com.valberex.arch.fragment.referraldialog

object SuccessDismissDialog : ReferralDialogViewAction()
