/*
 * Base for insurance form sub-fields, each carrying an integer weight.
 */
package com.valberex.arch.presentation.insurance.form

abstract class InsuranceSubField(val weight: Int)
