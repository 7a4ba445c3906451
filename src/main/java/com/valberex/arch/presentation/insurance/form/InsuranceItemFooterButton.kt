/*
 * Form item of type FOOTER_BUTTON with text, an optional enabled LiveData and a function.
 */
package com.valberex.arch.presentation.insurance.form

import androidx.lifecycle.LiveData

class InsuranceItemFooterButton(val buttonText: Int, val enabled: LiveData<Boolean>?, val function: () -> Unit) : InsuranceFormItem(InsuranceItemType.FOOTER_BUTTON)
