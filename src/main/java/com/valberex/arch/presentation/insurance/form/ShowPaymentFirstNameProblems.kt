/*
 * A function object whose every call passes fixed arguments for InfoValue.PAYMENT_FIRST_NAME to
 * setShowValidationProblems.
 */
package com.valberex.arch.presentation.insurance.form

import com.valberex.arch.data.InfoValue

internal object ShowPaymentFirstNameProblems : () -> Unit {
    override fun invoke() {
        setShowValidationProblems(2, InfoValue.PAYMENT_FIRST_NAME, true)
    }
}
