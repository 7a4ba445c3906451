/*
 * Turns loose interval text into InsuranceInterval, ignoring case, so "Year" gives YEARLY; null or
 * unmatched text gives UNKNOWN.
 */
@file:JvmName("InsuranceIntervalKt")

package com.valberex.arch.data

fun String?.toInterval() = when (this?.lowercase()) {
    "yearly", "year", "12" -> InsuranceInterval.YEARLY
    "monthly", "month", "1" -> InsuranceInterval.MONTHLY
    else -> InsuranceInterval.UNKNOWN
}
