// Stand-in for the Navigation SDK's maneuver model (com.mapbox.navigation.ui.maneuver.model): a
// maneuver to come, with the primary instruction as the route's banner gives it (text, type,
// modifier such as "slight right", "left", "uturn", and degrees for roundabouts), the distance
// left to it and where it is.
package com.mapbox.navigation.ui.maneuver.model

import com.mapbox.geojson.Point

class PrimaryManeuver(
    val text: String,
    val type: String?,
    val degrees: Double?,
    val modifier: String?
) {
    override fun toString() = "PrimaryManeuver(text='$text', type=$type, modifier=$modifier, degrees=$degrees)"
}

class StepDistance(val totalDistance: Double, val distanceRemaining: Double?)

class Maneuver(
    val primary: PrimaryManeuver,
    val stepDistance: StepDistance,
    val maneuverPoint: Point?
)

class ManeuverError(val errorMessage: String?, val throwable: Throwable? = null)
