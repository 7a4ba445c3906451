package com.valberex.arch.presentation.insurance

/**
 * Pairs a page kind with the index its fragment receives.
 */
data class InsurancePage(val type: InsurancePageType, val pageTypeIndex: Int)
