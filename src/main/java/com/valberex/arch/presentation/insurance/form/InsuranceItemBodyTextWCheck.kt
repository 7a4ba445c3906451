/*
 * Form item of type BODY_TEXT_W_CHECKBOX. It has text, an optional validation error and state, a
 * checked callback and optional link handlers. Only linkClicked can be reassigned after it is
 * built.
 */
package com.valberex.arch.presentation.insurance.form

import androidx.lifecycle.LiveData

class InsuranceItemBodyTextWCheck(val text: Int,
                                           val validationErrorText: Int?,
                                           val validationProblem: LiveData<Boolean>?,
                                           val checked: (Boolean) -> Unit,
                                           var linkClicked: (() -> Unit)?,
                                           val linkText: Array<Pair<Int, () -> Unit>>?) : InsuranceFormItem(InsuranceItemType.BODY_TEXT_W_CHECKBOX)
