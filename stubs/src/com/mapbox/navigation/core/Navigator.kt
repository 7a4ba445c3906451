// Part of the Navigation SDK stand-in (not an SDK class): the trip session's navigator. It
// matches each location to the active route (the nearest point of the route line, never going
// back more than a segment; a location more than 50 m off the line is off route and keeps the
// last progress) and makes the RouteProgress there: the leg and step (the steps' distances laid
// along the line), distances and durations remaining, the banner and voice instructions whose
// distance along the step has been reached (each voice instruction is given once), and
// COMPLETE within 10 m of the end of the last leg.
package com.mapbox.navigation.core

import android.location.Location
import com.mapbox.api.directions.v5.models.BannerInstructions
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.LegStep
import com.mapbox.api.directions.v5.models.RouteLeg
import com.mapbox.api.directions.v5.models.VoiceInstructions
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.trip.model.RouteProgressState
import com.mapbox.navigation.base.trip.model.RouteStepProgress
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import java.util.Collections
import java.util.IdentityHashMap

/**
 * Stands in for the SDK's native navigator, which matches locations to the road graph from routing
 * tiles. This class only projects them onto the active route's line and scales the distance along
 * it to the steps' distances.
 */
internal class Navigator {
    class Update(val matcherResult: LocationMatcherResult, val routeProgress: RouteProgress?, val newVoiceInstructions: VoiceInstructions?)

    private var route: DirectionsRoute? = null
    private var geometry = RouteGeometry(emptyList())
    private var legs: List<RouteLeg> = emptyList()
    private var unitsPerMetre = 1.0
    private var totalUnits = 0.0
    private var lastSegment = -1
    private var lastTraveled = 0.0
    private var complete = false
    private val announced: MutableSet<VoiceInstructions> = Collections.newSetFromMap(IdentityHashMap())

    fun setRoute(newRoute: DirectionsRoute?) {
        route = newRoute
        geometry = RouteGeometry(if (newRoute == null) emptyList() else GeoMath.decode(newRoute))
        legs = newRoute?.legs() ?: emptyList()
        val stepUnits = legs.sumOf { legUnits(it) }
        totalUnits = when {
            stepUnits > 0 -> stepUnits
            newRoute?.distance() != null && newRoute.distance()!! > 0 -> newRoute.distance()!!
            else -> geometry.length
        }
        unitsPerMetre = if (geometry.length > 0) totalUnits / geometry.length else 1.0
        lastSegment = -1
        lastTraveled = 0.0
        complete = false
        announced.clear()
    }

    private fun legUnits(leg: RouteLeg): Double {
        val steps = leg.steps()
        return if (!steps.isNullOrEmpty()) steps.sumOf { it.distance() } else leg.distance() ?: 0.0
    }

    fun onLocation(raw: Location): Update {
        val activeRoute = route
        if (activeRoute == null || geometry.points.isEmpty()) {
            return Update(LocationMatcherResult(raw, emptyList(), false), null, null)
        }
        val here = Point.fromLngLat(raw.longitude, raw.latitude)
        val projection = geometry.project(here, if (lastSegment < 0) 0 else lastSegment - 1)
        val onRoute = projection != null && projection.offset <= OFF_ROUTE_METRES
        val enhanced = if (onRoute) {
            Location(raw).apply {
                latitude = projection!!.point.latitude()
                longitude = projection.point.longitude()
                bearing = geometry.bearingAt(projection.distanceAlong).toFloat()
            }
        } else raw
        if (onRoute) {
            lastSegment = projection!!.segment
            lastTraveled = projection.distanceAlong
        }
        val (progress, voice) = progressAt(activeRoute, lastTraveled * unitsPerMetre, onRoute)
        return Update(LocationMatcherResult(enhanced, emptyList(), false), progress, voice)
    }

    private fun progressAt(route: DirectionsRoute, traveled: Double, onRoute: Boolean): Pair<RouteProgress, VoiceInstructions?> {
        var legStart = 0.0
        var legIndex = legs.lastIndex
        for ((i, leg) in legs.withIndex()) {
            if (traveled < legStart + legUnits(leg) || i == legs.lastIndex) {
                legIndex = i
                break
            }
            legStart += legUnits(leg)
        }
        val leg = legs.getOrNull(legIndex)
        val legTraveled = traveled - legStart
        val legLength = leg?.let { legUnits(it) } ?: totalUnits
        val steps = leg?.steps() ?: emptyList()

        var stepProgress: RouteStepProgress? = null
        var banner: BannerInstructions? = null
        var voice: VoiceInstructions? = null
        var dueVoice: VoiceInstructions? = null
        var legDurationRemaining: Double
        var upcomingStep: LegStep? = null
        if (steps.isNotEmpty()) {
            var stepStart = 0.0
            var stepIndex = steps.lastIndex
            for ((i, step) in steps.withIndex()) {
                if (legTraveled < stepStart + step.distance() || i == steps.lastIndex) {
                    stepIndex = i
                    break
                }
                stepStart += step.distance()
            }
            val step = steps[stepIndex]
            val stepTraveled = (legTraveled - stepStart).coerceIn(0.0, step.distance())
            val stepRemaining = step.distance() - stepTraveled
            val stepFraction = if (step.distance() > 0) stepTraveled / step.distance() else 1.0
            val stepDurationRemaining = step.duration() * (1 - stepFraction)
            stepProgress = RouteStepProgress(stepIndex, step, stepRemaining.toFloat(), stepTraveled.toFloat(), stepFraction.toFloat(), stepDurationRemaining)
            legDurationRemaining = stepDurationRemaining + steps.drop(stepIndex + 1).sumOf { it.duration() }
            upcomingStep = steps.getOrNull(stepIndex + 1)
            banner = step.bannerInstructions()?.sortedByDescending { it.distanceAlongGeometry() }
                ?.let { list -> list.lastOrNull { it.distanceAlongGeometry() >= stepRemaining } ?: list.firstOrNull() }
            dueVoice = step.voiceInstructions()?.sortedByDescending { it.distanceAlongGeometry() ?: 0.0 }
                ?.lastOrNull { (it.distanceAlongGeometry() ?: 0.0) >= stepRemaining }
            if (dueVoice != null && onRoute && announced.add(dueVoice)) voice = dueVoice
        } else {
            val legDuration = leg?.duration() ?: route.duration() ?: 0.0
            legDurationRemaining = if (legLength > 0) legDuration * (1 - legTraveled / legLength) else 0.0
        }
        val legRemaining = (legLength - legTraveled).coerceAtLeast(0.0)
        val legProgress = leg?.let {
            RouteLegProgress(legIndex, it, legTraveled.toFloat(), legRemaining.toFloat(), legDurationRemaining,
                (if (legLength > 0) legTraveled / legLength else 1.0).toFloat(), stepProgress, upcomingStep)
        }
        val routeRemaining = (totalUnits - traveled).coerceAtLeast(0.0)
        val routeDurationRemaining = legDurationRemaining + legs.drop(legIndex + 1).sumOf { it.duration() ?: 0.0 }
        if (legIndex >= legs.lastIndex && routeRemaining <= ARRIVAL_METRES) complete = true
        val state = when {
            complete -> RouteProgressState.COMPLETE
            !onRoute -> RouteProgressState.OFF_ROUTE
            else -> RouteProgressState.TRACKING
        }
        val progress = RouteProgress(
            route, banner, dueVoice, state, legProgress,
            routeRemaining.toFloat(), traveled.toFloat(), routeDurationRemaining,
            (if (totalUnits > 0) traveled / totalUnits else 1.0).toFloat(), (legs.size - legIndex).coerceAtLeast(1)
        )
        return progress to voice
    }

    private companion object {
        const val OFF_ROUTE_METRES = 50.0
        const val ARRIVAL_METRES = 10.0
    }
}
