/*
 * Holds what a drop-down sub-field needs: its label and error text resources, its starting index,
 * a selection callback, a validation flag and live label/int item pairs.
 */
package com.valberex.arch.presentation.insurance.form

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData

class InsuranceDropDownSubField(
    weight: Int,
    @StringRes val dropDownText: Int?,
    val initialIndex: Int,
    val selected: (String?, position: Int, isActive: Boolean) -> Unit,
    @StringRes val validationErrorText: Int,
    val validationProblem: LiveData<Boolean>,
    val items: LiveData<Array<Pair<String, Int>>>,
) : InsuranceSubField(weight)
