/*
 * Callbacks from a map view to its host: camera following or idle, location taps, route
 * highlighting, navigation end and progress.
 */
package com.valberex.arch.view

import com.mapbox.geojson.Point
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maneuver.model.Maneuver

interface NewMapViewListener {
    fun cameraFollowing()
    fun cameraInIdle()
    fun onLocationClicked(point: Point)
    fun onRouteHighlighted()
    fun onNavigationEnded()
    fun navigationComplete()
    fun reportNavigationProgressData(routeProgress: RouteProgress, maneuvers: List<Maneuver>?)
}
