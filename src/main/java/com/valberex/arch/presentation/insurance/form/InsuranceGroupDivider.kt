/*
 * Form item of type FIELD_DIVIDER with an optional groupFullName.
 */
package com.valberex.arch.presentation.insurance.form

class InsuranceGroupDivider(val groupFullName: Int?) : InsuranceFormItem(InsuranceItemType.FIELD_DIVIDER)
