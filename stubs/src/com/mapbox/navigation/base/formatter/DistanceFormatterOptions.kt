// Stand-in for the Navigation SDK's com.mapbox.navigation.base.formatter.DistanceFormatterOptions
// (the Navigation SDK is not served): how distances are written (units from the locale: imperial
// for the US, Liberia and Myanmar, else metric).
package com.mapbox.navigation.base.formatter

import android.content.Context
import java.util.Locale

enum class UnitType { METRIC, IMPERIAL }

class DistanceFormatterOptions private constructor(
    val applicationContext: Context,
    val locale: Locale,
    val unitType: UnitType,
    val roundingIncrement: Int
) {
    class Builder(context: Context) {
        private val applicationContext = context.applicationContext ?: context
        private var locale: Locale = applicationContext.resources.configuration.locales[0]
        private var unitType: UnitType? = null
        private var roundingIncrement = 50

        fun locale(locale: Locale) = apply { this.locale = locale }

        fun unitType(unitType: UnitType) = apply { this.unitType = unitType }

        fun roundingIncrement(roundingIncrement: Int) = apply { this.roundingIncrement = roundingIncrement }

        fun build() = DistanceFormatterOptions(
            applicationContext,
            locale,
            unitType ?: if (locale.country in setOf("US", "LR", "MM")) UnitType.IMPERIAL else UnitType.METRIC,
            roundingIncrement
        )
    }
}
