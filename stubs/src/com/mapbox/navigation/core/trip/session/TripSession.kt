// Stand-in for the Navigation SDK's trip session types (com.mapbox.navigation.core.trip.session):
// the session's state and the observers MapboxNavigation tells of locations, route progress,
// voice instructions and session state.
package com.mapbox.navigation.core.trip.session

import android.location.Location
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.navigation.base.trip.model.RouteProgress

enum class TripSessionState { STARTED, STOPPED }

fun interface TripSessionStateObserver {
    fun onSessionStateChanged(tripSessionState: TripSessionState)
}

/**
 * A location matched to the active route: enhancedLocation is the raw location moved onto the
 * route (with the route's bearing) while it is within reach of it, else the raw location.
 */
class LocationMatcherResult(
    val enhancedLocation: Location,
    val keyPoints: List<Location>,
    val isOffRoad: Boolean
)

interface LocationObserver {
    fun onNewRawLocation(rawLocation: Location)

    fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult)
}

fun interface RouteProgressObserver {
    fun onRouteProgressChanged(routeProgress: RouteProgress)
}

fun interface VoiceInstructionsObserver {
    fun onNewVoiceInstructions(voiceInstructions: VoiceInstructions)
}
