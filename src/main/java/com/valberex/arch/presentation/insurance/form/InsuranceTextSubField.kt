/*
 * Describes one text input sub-field of an insurance form: a text supplier, optional live text,
 * input type, validation state and callbacks for edits and leaving.
 */
package com.valberex.arch.presentation.insurance.form

import androidx.lifecycle.LiveData

open class InsuranceTextSubField(
    weight: Int,
    val subFieldHint: Int?,
    val editText: () -> String?,
    val editTextLiveData: LiveData<String>?,
    val inputType: Int,
    val validationErrorText: Int?,
    val validationProblem: LiveData<Boolean>?,
    val onTextChanged: ((String?) -> Unit)?,
    val onLeftField: (() -> Unit)?,
    val forcePrimaryColor: Boolean,
    val title: Int?
): InsuranceSubField(weight)
