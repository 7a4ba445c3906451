/*
 * Form item of type BODY_ACTION with text and an optional function.
 */
package com.valberex.arch.presentation.insurance.form

class InsuranceItemBodyAction(val text: Int, val function: (() -> Unit)?) : InsuranceFormItem(InsuranceItemType.BODY_ACTION)
