/*
 * Base class for form rows, each fixed to one InsuranceItemType at construction.
 */
package com.valberex.arch.presentation.insurance.form

abstract class InsuranceFormItem(val itemType: InsuranceItemType)
