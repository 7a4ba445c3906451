/*
 * Argument keys for insurance fragments. InsuranceFragment reads the page-type index key.
 */
@file:JvmName("InsuranceFragmentKt")

package com.valberex.arch.presentation.insurance

const val INSURANCE_FRAGMENT_PAGE_TYPE_INDEX = "InsuranceFragment.pageTypeIndex"
const val INSURANCE_FRAGMENT_HAS_SHOWN_SIGNUP_ALREADY = "InsuranceFragment.hasAlreadyShowSignupAlready"
