// Stand-in for the Navigation SDK's route arrow model (com.mapbox.navigation.ui.maps.route.arrow.model):
// the options of the arrow view and the values the arrow API hands it.
package com.mapbox.navigation.ui.maps.route.arrow.model

import android.content.Context
import com.mapbox.geojson.Point

class RouteArrowOptions private constructor(val context: Context, val aboveLayerId: String?) {
    class Builder(private val context: Context) {
        private var aboveLayerId: String? = null

        fun withAboveLayerId(layerId: String) = apply { aboveLayerId = layerId }

        fun build() = RouteArrowOptions(context, aboveLayerId)
    }
}

/** The arrow of the upcoming maneuver: the route line around the maneuver point. */
class UpdateManeuverArrowValue(val arrowPoints: List<Point>)

class ClearArrowsValue internal constructor()

class InvalidPointError(val errorMessage: String, val throwable: Throwable? = null)
