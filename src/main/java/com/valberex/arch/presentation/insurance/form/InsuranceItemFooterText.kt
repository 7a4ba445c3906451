/*
 * Form item of type FOOTER_TEXT holding one Int body value.
 */
package com.valberex.arch.presentation.insurance.form

class InsuranceItemFooterText(val body: Int) : InsuranceFormItem(InsuranceItemType.FOOTER_TEXT)
