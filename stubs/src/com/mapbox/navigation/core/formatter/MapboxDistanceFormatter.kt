// Stand-in for the Navigation SDK's com.mapbox.navigation.core.formatter.MapboxDistanceFormatter:
// writes a distance in the options' units, as the SDK rounds it (metric: metres under 1 km,
// rounded to the rounding increment, else km with one decimal under 10 km; imperial: feet under
// 0.1 mi, else miles likewise).
package com.mapbox.navigation.core.formatter

import android.text.SpannableString
import com.mapbox.navigation.base.formatter.DistanceFormatterOptions
import com.mapbox.navigation.base.formatter.UnitType
import java.text.NumberFormat
import kotlin.math.max
import kotlin.math.roundToInt

class MapboxDistanceFormatter(val options: DistanceFormatterOptions) {
    fun formatDistance(distance: Double): SpannableString {
        val number = NumberFormat.getNumberInstance(options.locale)
        val text = if (options.unitType == UnitType.METRIC) {
            when {
                distance < 1000.0 -> "${roundSmall(distance)} m"
                distance < 10000.0 -> { number.maximumFractionDigits = 1; "${number.format(distance / 1000.0)} km" }
                else -> { number.maximumFractionDigits = 0; "${number.format(distance / 1000.0)} km" }
            }
        } else {
            val miles = distance / 1609.344
            when {
                miles < 0.1 -> "${roundSmall(distance * 3.28084)} ft"
                miles < 10.0 -> { number.maximumFractionDigits = 1; "${number.format(miles)} mi" }
                else -> { number.maximumFractionDigits = 0; "${number.format(miles)} mi" }
            }
        }
        return SpannableString(text)
    }

    private fun roundSmall(value: Double): Int {
        val increment = max(1, options.roundingIncrement)
        return if (value < increment) increment else (value / increment).roundToInt() * increment
    }
}
