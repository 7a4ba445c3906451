/*
 * Resolves a configuration label key to display text. It checks its own class-settings keys first
 * and falls back to getStringResCommon.
 */
package com.valberex.arch.utils

import android.content.Context
import com.valberex.blix.R

fun getStringRes(nameRes: String, context: Context): String {
    val stringRes = when (nameRes) {
        "text_class_settings_1" -> R.string.text_class_settings_1
        "text_class_settings_1_text_alt_mode_title_0" -> R.string.text_class_settings_1_text_alt_mode_title_0
        "text_class_settings_1_text_alt_mode_title_1" -> R.string.text_class_settings_1_text_alt_mode_title_1
        "text_class_settings_1_text_alt_mode_subtitle_0" -> R.string.vehicle_settings_1_subtitle_0
        "text_class_settings_1_text_alt_mode_subtitle_1" -> R.string.vehicle_settings_1_subtitle_1
        "text_class_settings_1_text_alt_mode_disclaimer" -> R.string.vehicle_settings_disclaimer
        else -> getStringResCommon(nameRes)
    }

    // If neither table knows a key, the key itself is returned. For example, "some_key" is shown
    // as "some_key" instead of failing.
    return stringRes?.let { context.getString(it) } ?: nameRes
}
