// Stand-in for the Navigation SDK's route arrow API and view
// (com.mapbox.navigation.ui.maps.route.arrow.api): MapboxRouteArrowApi makes the arrow of the
// upcoming maneuver from a route progress — the route line from 30 m before to 30 m after the
// point where the current step ends; on the last step there is none (an error). MapboxRouteArrowView
// keeps the arrow as a style layer ("mapbox-navigation-arrow-layer") holding that line, and
// removes it when cleared or on an error.
package com.mapbox.navigation.ui.maps.route.arrow.api

import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.maps.Style
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.GeoMath
import com.mapbox.navigation.core.RouteGeometry
import com.mapbox.navigation.ui.maps.route.arrow.model.ClearArrowsValue
import com.mapbox.navigation.ui.maps.route.arrow.model.InvalidPointError
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions
import com.mapbox.navigation.ui.maps.route.arrow.model.UpdateManeuverArrowValue

class MapboxRouteArrowApi {
    fun addUpcomingManeuverArrow(routeProgress: RouteProgress): Expected<InvalidPointError, UpdateManeuverArrowValue> {
        val legProgress = routeProgress.currentLegProgress
        val stepProgress = legProgress?.currentStepProgress
        if (legProgress?.upcomingStep == null || stepProgress == null) {
            return ExpectedFactory.createError(InvalidPointError("No upcoming maneuver on this leg"))
        }
        val line = RouteGeometry(GeoMath.decode(routeProgress.route))
        if (line.points.size < 2) return ExpectedFactory.createError(InvalidPointError("The route has no line"))
        val unitsPerMetre = if (line.length > 0 && routeProgress.distanceTraveled + routeProgress.distanceRemaining > 0)
            (routeProgress.distanceTraveled + routeProgress.distanceRemaining) / line.length else 1.0
        val maneuverAt = (routeProgress.distanceTraveled + stepProgress.distanceRemaining) / unitsPerMetre
        return ExpectedFactory.createValue(UpdateManeuverArrowValue(line.slice(maneuverAt - ARROW_METRES, maneuverAt + ARROW_METRES)))
    }

    fun clearArrows(): ClearArrowsValue = ClearArrowsValue()

    private companion object {
        const val ARROW_METRES = 30.0
    }
}

class MapboxRouteArrowView(private val options: RouteArrowOptions) {
    fun render(style: Style, clearArrowValue: ClearArrowsValue) {
        style.removeStyleLayer(ARROW_LAYER)
    }

    fun renderManeuverUpdate(style: Style, expectedValue: Expected<InvalidPointError, UpdateManeuverArrowValue>) {
        val value = expectedValue.value
        if (expectedValue.isError || value == null || value.arrowPoints.size < 2) {
            style.removeStyleLayer(ARROW_LAYER)
        } else {
            style.setStyleLayer(ARROW_LAYER, null, FeatureCollection.fromFeature(Feature.fromGeometry(LineString.fromLngLats(value.arrowPoints))))
        }
    }

    private companion object {
        const val ARROW_LAYER = "mapbox-navigation-arrow-layer"
    }
}
