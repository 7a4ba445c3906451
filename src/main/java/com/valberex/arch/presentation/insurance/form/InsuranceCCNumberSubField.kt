package com.valberex.arch.presentation.insurance.form

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData

/**
 * Only its type differs from InsuranceTextSubField; every argument is passed through unchanged, in
 * the same order, and it has no title.
 */
class InsuranceCCNumberSubField(
        weight: Int,
        @StringRes subFieldHint: Int?,
        editText: () -> String?,
        editTextLiveData: LiveData<String>?,
        inputType: Int,
        @StringRes validationErrorText: Int?,
        validationProblem: LiveData<Boolean>?,
        onTextChanged: ((String?) -> Unit)?,
        onLeftField: (() -> Unit)?,
        forcePrimaryColor: Boolean,
) : InsuranceTextSubField(weight, subFieldHint, editText, editTextLiveData, inputType, validationErrorText, validationProblem, onTextChanged, onLeftField, forcePrimaryColor, null)
