// Stand-in for the Navigation SDK's route progress (com.mapbox.navigation.base.trip.model): where
// the trip stands on the active route, made by MapboxNavigation from each location. Distances are
// in metres in the route's own measure (its steps' distances), durations in seconds.
package com.mapbox.navigation.base.trip.model

import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.LegStep
import com.mapbox.api.directions.v5.models.RouteLeg
import com.mapbox.api.directions.v5.models.VoiceInstructions

enum class RouteProgressState {
    INITIALIZED,
    TRACKING,
    COMPLETE,
    OFF_ROUTE
}

class RouteStepProgress(
    val stepIndex: Int,
    val step: LegStep?,
    val distanceRemaining: Float,
    val distanceTraveled: Float,
    val fractionTraveled: Float,
    val durationRemaining: Double
)

class RouteLegProgress(
    val legIndex: Int,
    val routeLeg: RouteLeg?,
    val distanceTraveled: Float,
    val distanceRemaining: Float,
    val durationRemaining: Double,
    val fractionTraveled: Float,
    val currentStepProgress: RouteStepProgress?,
    val upcomingStep: LegStep?
)

class RouteProgress(
    val route: DirectionsRoute,
    val bannerInstructions: BannerInstructions?,
    val voiceInstructions: VoiceInstructions?,
    val currentState: RouteProgressState,
    val currentLegProgress: RouteLegProgress?,
    val distanceRemaining: Float,
    val distanceTraveled: Float,
    val durationRemaining: Double,
    val fractionTraveled: Float,
    val remainingWaypoints: Int
) {
    override fun toString(): String =
        "RouteProgress(state=$currentState, distanceRemaining=$distanceRemaining, durationRemaining=$durationRemaining, " +
            "leg=${currentLegProgress?.legIndex}, step=${currentLegProgress?.currentStepProgress?.stepIndex}, " +
            "stepDistanceRemaining=${currentLegProgress?.currentStepProgress?.distanceRemaining})"
}
