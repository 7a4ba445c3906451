/*
 * Maps the PaymentType enum to dropdown entries and back to positions, with array index equal to
 * enum ordinal so both functions agree.
 */
@file:JvmName("InsuranceInteractorImpKt")

package com.valberex.arch.interactor

import android.content.Context
import com.valberex.arch.data.PaymentType
import com.valberex.architecture.Utils
import com.valberex.blix.R

fun getPaymentTypesAsString(context: Context): Array<Pair<String, Int?>> {
    val paymentTypeArray = Array<Pair<String, Int?>>(PaymentType.values().size, { Pair("", null) })
    for (paymentType in PaymentType.values()) {
        // Every slot is overwritten; IBAN and credit card get a label and icon, any other type the
        // generic title with no icon.
        paymentTypeArray[paymentType.ordinal] = when (paymentType) {
            PaymentType.IBAN -> Pair(context.getString(R.string.insurance_bank_transfer), com.valberex.architecture.R.drawable.sepa_payment)
            PaymentType.CREDIT_CARD -> Pair(context.getString(R.string.insurance_credit_card), com.valberex.architecture.R.drawable.cc_payment)
            else -> Pair(context.getString(R.string.dropdown_title_payment_method), null)
        }
    }
    return paymentTypeArray
}

fun toPaymentTypeIndex(paymentType: String?): Int {
    try {
        if (paymentType != null) {
            // A null or unknown name falls through to 0, the first ordinal.
            return PaymentType.valueOf(paymentType).ordinal
        }
    } catch (e: Exception) {
        Utils.logd("Error getting Payment index : " + paymentType + " : " + e)
    }
    return 0
}
