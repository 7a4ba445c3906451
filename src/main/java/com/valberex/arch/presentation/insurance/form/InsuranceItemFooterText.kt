package com.valberex.arch.presentation.insurance.form

/**
 * Footer row showing a single text given by body.
 */
internal class InsuranceItemFooterText(val body: Int) : InsuranceFormItem(InsuranceItemType.FOOTER_TEXT)
