/*
 * Intent extra key under which InsuranceTermsActivity reads the tariff int.
 */
package com.valberex.arch.presentation.insurance

const val INSURANCE_TERMS_PARAMS = "insuranceTermsActivityParams"
