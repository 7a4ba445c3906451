/*
 * Turns a string key sent by the backend into the matching string resource id. An unknown key is
 * logged under name_res_missing and then raises IllegalArgumentException, so callers must be ready
 * to catch it.
 */
package com.valberex.arch.utils

import com.valberex.architecture.Utils
import com.valberex.blix.R

fun getStringByResId(nameResId: String): Int {
    return when (nameResId) {
        "text_you_tracked_trip" -> R.string.text_you_tracked_trip
        "text_someone_tracked_trip" -> R.string.text_someone_tracked_trip
        "text_you_joined_app" -> R.string.text_you_joined_app
        "text_someone_joined_app" -> R.string.text_someone_joined_app
        "text_user_liked_your_trip" -> R.string.text_user_liked_your_trip
        "text_sent_message" -> R.string.text_sent_message
        "text_new_message" -> R.string.text_new_message
        "text_vehicle_moved" -> R.string.text_vehicle_moved
        "label_alert" -> R.string.label_alert
        else -> {
            Utils.logEvent("name_res_missing", nameResId)
            throw IllegalArgumentException("Unknown backend nameresId: $nameResId")
        }
    }
}
