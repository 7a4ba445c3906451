// Stand-in for the Navigation SDK's route line model (com.mapbox.navigation.ui.maps.route.line.model):
// the options of the route line API and view, a route to draw, and the values the API hands the view.
package com.mapbox.navigation.ui.maps.route.line.model

import android.content.Context
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.FeatureCollection

class RouteLineResources private constructor() {
    class Builder {
        fun build() = RouteLineResources()
    }
}

class MapboxRouteLineOptions private constructor(
    val context: Context,
    val resourceProvider: RouteLineResources,
    val displaySoftGradientForTraffic: Boolean,
    val routeLineBelowLayerId: String?
) {
    class Builder(private val context: Context) {
        private var resources = RouteLineResources.Builder().build()
        private var softGradient = false
        private var belowLayerId: String? = null

        fun withRouteLineResources(resourceProvider: RouteLineResources) = apply { resources = resourceProvider }

        fun displaySoftGradientForTraffic(enable: Boolean) = apply { softGradient = enable }

        fun withRouteLineBelowLayerId(layerId: String) = apply { belowLayerId = layerId }

        fun build() = MapboxRouteLineOptions(context, resources, softGradient, belowLayerId)
    }
}

class RouteLine(val route: DirectionsRoute, val identifier: String?)

/** The lines to draw: the primary route's and each alternative's. */
class RouteSetValue(val primaryRouteSource: FeatureCollection, val alternativeRouteSources: List<FeatureCollection>)

class RouteLineClearValue internal constructor()

class RouteLineError(val errorMessage: String, val throwable: Throwable? = null)
