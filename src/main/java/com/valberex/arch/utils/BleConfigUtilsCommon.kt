/*
 * Shared lookup from configuration label keys to string resource ids, used as the fallback of
 * getStringRes. Unlike getStringByResId it never throws. An unmatched key is reported through
 * Utils.logEvent under bluetooth_config_string_res_missing and yields null, which leaves the
 * caller to choose a substitute.
 */
package com.valberex.arch.utils

import com.valberex.architecture.Utils
import com.valberex.blix.R

fun getStringResCommon(nameRes: String): Int? {
    return when (nameRes) {
        "text_mcu_version" -> R.string.text_mcu_version
        "text_bms_version" -> R.string.text_bms_version
        "text_hardware_main_version" -> R.string.text_hardware_main_version
        "text_hardware_sub_version" -> R.string.text_hardware_sub_version
        "text_firmware_main_version" -> R.string.text_firmware_main_version
        "text_firmware_sub_version" -> R.string.text_firmware_sub_version
        "text_assist_settings_1" -> R.string.text_assist_settings_1
        "text_assist_settings_2" -> R.string.text_assist_settings_2
        "text_assist_settings_3" -> R.string.text_assist_settings_3
        "text_assist_settings_4" -> R.string.text_assist_settings_4
        "text_mode_settings_normal" -> R.string.text_mode_settings_normal
        "text_mode_settings_boost" -> R.string.text_mode_settings_boost
        "cadence" -> R.string.cadence
        "torque" -> R.string.torque
        "text_power_multiplier" -> R.string.text_power_multiplier
        "text_max_power" -> R.string.text_max_power
        "text_max_speed" -> R.string.text_max_speed
        "text_bike_model" -> R.string.text_bike_model
        "text_bike_serial" -> R.string.text_bike_serial
        else -> {
            // This logs on every lookup of an unknown key, so a label that is resolved repeatedly
            // is logged repeatedly.
            Utils.logEvent("bluetooth_config_string_res_missing", nameRes)
            null
        }
    }
}
