/*
 * Sealed base for user events that the dialog pushes to its view model.
 */
package com.valberex.arch.fragment.referraldialog

sealed class ReferralDialogEvent
