/*
 * Holds the pager index at which InsuranceActivity shows its notice dialog.
 */
@file:JvmName("InsuranceActivityKt")

package com.valberex.arch.presentation.insurance

internal const val FIRST_FORM_PAGE = 3
