// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.maneuver.api.MapboxManeuverApi: the
// maneuvers left on the current leg of a route progress, first the one the current step leads
// to. Each comes from its step's banner instruction (for the current step the one now shown, else
// the step's first); a step without banners falls back to the next step's own maneuver
// (instruction, type, modifier). No steps, or no maneuver found, is an error.
package com.mapbox.navigation.ui.maneuver.api

import com.mapbox.api.directions.v5.models.BannerText
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.formatter.MapboxDistanceFormatter
import com.mapbox.navigation.ui.maneuver.model.Maneuver
import com.mapbox.navigation.ui.maneuver.model.ManeuverError
import com.mapbox.navigation.ui.maneuver.model.PrimaryManeuver
import com.mapbox.navigation.ui.maneuver.model.StepDistance

class MapboxManeuverApi(val formatter: MapboxDistanceFormatter) {
    fun getManeuvers(routeProgress: RouteProgress): Expected<ManeuverError, List<Maneuver>> {
        val legProgress = routeProgress.currentLegProgress
        val steps = legProgress?.routeLeg?.steps()
        val stepProgress = legProgress?.currentStepProgress
        if (steps.isNullOrEmpty() || stepProgress == null) {
            return ExpectedFactory.createError(ManeuverError("The route progress has no leg steps"))
        }
        val maneuvers = mutableListOf<Maneuver>()
        for (index in stepProgress.stepIndex until steps.size) {
            val step = steps[index]
            val next = steps.getOrNull(index + 1)
            val current = index == stepProgress.stepIndex
            val banner = if (current) routeProgress.bannerInstructions ?: step.bannerInstructions()?.firstOrNull()
            else step.bannerInstructions()?.maxByOrNull { it.distanceAlongGeometry() }
            val primary = banner?.primary()?.let { primaryOf(it) }
                ?: next?.maneuver()?.let { m -> m.instruction()?.let { PrimaryManeuver(it, m.type(), null, m.modifier()) } }
                ?: continue
            val distance = StepDistance(step.distance(), if (current) stepProgress.distanceRemaining.toDouble() else null)
            maneuvers.add(Maneuver(primary, distance, next?.maneuver()?.location()))
        }
        return if (maneuvers.isEmpty()) ExpectedFactory.createError(ManeuverError("No maneuver on the rest of the leg"))
        else ExpectedFactory.createValue(maneuvers)
    }

    private fun primaryOf(text: BannerText) = PrimaryManeuver(text.text(), text.type(), text.degrees(), text.modifier())

    fun cancel() {
    }
}
