/*
 * Form item of type BODY_FIELDS that groups a list of sub-fields.
 */
package com.valberex.arch.presentation.insurance.form

class InsuranceItemBodyFields(val insuranceSubField: ArrayList<InsuranceSubField>) : InsuranceFormItem(InsuranceItemType.BODY_FIELDS)
