/*
 * Form item of type HEADER with a title, styled body text and an optional end icon.
 */
package com.valberex.arch.presentation.insurance.form

import android.text.SpannableStringBuilder

class InsuranceItemHeader(
    val tutorialTitle: Int,
    val tutorialBodyText: SpannableStringBuilder,
    val imageIconEnd: Int?
) : InsuranceFormItem(InsuranceItemType.HEADER)
