/*
 * NewMapEvent pairing a Mapbox RouteProgress with a maneuver list; the list may be null, and a
 * null list is not equal to an empty one.
 */
package com.valberex.arch.fragment.newmap

import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.ui.maneuver.model.Maneuver

internal data class ReportNavigationProgressData(
    val routeProgress: RouteProgress,
    val maneuvers: List<Maneuver>?
) : NewMapEvent()
