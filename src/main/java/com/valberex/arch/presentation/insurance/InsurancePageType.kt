/*
 * Lists the page kinds that InsurancePagerAdapter turns into fragments.
 */
package com.valberex.arch.presentation.insurance

enum class InsurancePageType {
    TUTORIAL, OVERVIEW, FORM
}
