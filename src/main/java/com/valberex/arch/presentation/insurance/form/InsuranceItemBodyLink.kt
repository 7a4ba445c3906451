/*
 * Form item of type BODY_LINK pairing link text with a function.
 */
package com.valberex.arch.presentation.insurance.form

class InsuranceItemBodyLink(val linkText: Int, val function: () -> Unit) : InsuranceFormItem(InsuranceItemType.BODY_LINK)
