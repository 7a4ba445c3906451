/*
 * Form item of type BODY_DROP_DOWN. It holds an optional title, an initial index and value, a
 * selection callback, validation state and a live array of label pairs.
 */
package com.valberex.arch.presentation.insurance.form

import androidx.lifecycle.LiveData

class InsuranceItemBodyDropDown(
    val dropDownText: Int?,
    val initialIndex: Int?,
    val initialValue: String?,
    val selected: (String?, Int, Boolean) -> Unit,
    val validationErrorText: Int,
    val validationProblem: LiveData<Boolean>,
    val items: LiveData<Array<Pair<String, Int?>>>
) : InsuranceFormItem(InsuranceItemType.BODY_DROP_DOWN)
