/*
 * Maps a tariff name, lowercased in the default locale, to a TariffType and accepts several
 * alternative spellings for theft and theft_kasko. Null gives UNKNOWN, and any other text is
 * logged and throws RuntimeException, so callers must expect failure on unlisted names.
 */
@file:JvmName("TariffTypeKt")

package com.valberex.arch.data

import com.valberex.architecture.Utils
import java.util.Locale

fun String?.toTariffType(): TariffType {
    return when (this?.lowercase(Locale.getDefault())) {
        "kasko" -> TariffType.kasko
        "theft" -> TariffType.theft
        "diebstahl" -> TariffType.theft
        "diebestahl" -> TariffType.theft
        "theft_kasko" -> TariffType.theft_kasko
        "diepasthal/kasko" -> TariffType.theft_kasko
        "diebsthal/kasko" -> TariffType.theft_kasko
        null -> TariffType.UNKNOWN
        else -> {
            Utils.loge("toPolicyTariffName can't convert $this")
            throw RuntimeException("Could not convert : $this")
        }
    }
}
