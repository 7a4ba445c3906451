/*
 * Pairs a string-resource header id with a URL.
 */
package com.valberex.arch.presentation.insurance

import androidx.annotation.StringRes

internal data class InsuranceDetailParams(@StringRes val header: Int, val url: String)
