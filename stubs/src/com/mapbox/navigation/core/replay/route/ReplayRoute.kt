// Stand-in for the Navigation SDK's route replay (com.mapbox.navigation.core.replay.route):
// ReplayRouteMapper turns a route's line into location events along it, one a second at the
// SDK's default top speed (30 mph), each with the bearing of the line there; ReplayProgressObserver
// keeps a replayer on the current leg: when route progress enters a new leg it replaces the
// replayer's events by those of the rest of that leg (from its steps' lines) and plays from there.
package com.mapbox.navigation.core.replay.route

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteLeg
import com.mapbox.geojson.Point
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.GeoMath
import com.mapbox.navigation.core.RouteGeometry
import com.mapbox.navigation.core.replay.MapboxReplayer
import com.mapbox.navigation.core.replay.history.ReplayEventBase
import com.mapbox.navigation.core.replay.history.ReplayEventLocation
import com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation
import com.mapbox.navigation.core.trip.session.RouteProgressObserver

class ReplayRouteMapper {
    fun mapDirectionsRouteGeometry(directionsRoute: DirectionsRoute): List<ReplayEventBase> =
        mapGeometry(GeoMath.decode(directionsRoute), 0.0)

    internal fun mapRouteLegGeometry(routeLeg: RouteLeg, route: DirectionsRoute?, fromMetres: Double): List<ReplayEventBase> {
        val points = mutableListOf<Point>()
        routeLeg.steps()?.forEach { step ->
            val stepPoints = GeoMath.decode(step, route)
            points.addAll(if (points.isNotEmpty() && stepPoints.firstOrNull() == points.last()) stepPoints.drop(1) else stepPoints)
        }
        return mapGeometry(points, fromMetres)
    }

    private fun mapGeometry(points: List<Point>, fromMetres: Double): List<ReplayEventBase> {
        val line = RouteGeometry(points)
        if (points.isEmpty()) return emptyList()
        val events = mutableListOf<ReplayEventBase>()
        var distance = fromMetres.coerceIn(0.0, line.length)
        var time = 0.0
        while (true) {
            val point = line.pointAt(distance)!!
            events.add(
                ReplayEventUpdateLocation(
                    time,
                    ReplayEventLocation(point.longitude(), point.latitude(), "ReplayRoute", time, null, ACCURACY_METRES, line.bearingAt(distance), SPEED_MPS)
                )
            )
            if (distance >= line.length) break
            distance = minOf(distance + SPEED_MPS, line.length)
            time += 1.0
        }
        return events
    }

    private companion object {
        const val SPEED_MPS = 13.4112
        const val ACCURACY_METRES = 3.0
    }
}

class ReplayProgressObserver(private val mapboxReplayer: MapboxReplayer) : RouteProgressObserver {
    private val replayRouteMapper = ReplayRouteMapper()
    private var currentRouteLeg: RouteLeg? = null

    override fun onRouteProgressChanged(routeProgress: RouteProgress) {
        val legProgress = routeProgress.currentLegProgress
        val routeLeg = legProgress?.routeLeg
        if (routeLeg !== currentRouteLeg) {
            currentRouteLeg = routeLeg
            if (routeLeg != null) {
                val traveledMetres = legProgress.distanceTraveled.toDouble()
                val events = replayRouteMapper.mapRouteLegGeometry(routeLeg, routeProgress.route, traveledMetres)
                if (events.isNotEmpty()) {
                    mapboxReplayer.clearEvents()
                    mapboxReplayer.pushEvents(events)
                    mapboxReplayer.seekTo(events.first())
                }
            }
        }
    }
}
