/*
 * Sets bounds for the date-part checks and builds the starting SignUpInfo: every InfoValue key
 * present as null, then defaults for title, interval and country.
 */
@file:JvmName("SignUpInfoKt")

package com.valberex.arch.data

import java.util.EnumMap

const val MAX_YEAR = 3000

const val MAX_MONTHS = 12

const val MAX_DATE = 31

fun getDefaultInfoMap(): SignUpInfo {
    val infoMap = EnumMap<InfoValue, String?>(InfoValue::class.java)
    InfoValue.values().forEach {
        infoMap[it] = null
    }
    infoMap[InfoValue.TITLE] = "Herr"
    infoMap[InfoValue.INTERVAL] = "1"
    infoMap[InfoValue.PERSON_ADDRESS_COUNTRY] = "DE"
    return SignUpInfo(infoMap)
}
