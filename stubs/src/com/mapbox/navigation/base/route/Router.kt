// Stand-in for the Navigation SDK's route request results (com.mapbox.navigation.base.route):
// the callback of MapboxNavigation.requestRoutes, where routes came from, and why a request failed.
package com.mapbox.navigation.base.route

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import java.net.URL

sealed class RouterOrigin {
    /** Routes from the Directions service. */
    object Offboard : RouterOrigin()
}

data class RouterFailure(
    val url: URL?,
    val routerOrigin: RouterOrigin,
    val message: String,
    val code: Int? = null,
    val throwable: Throwable? = null
)

interface RouterCallback {
    fun onRoutesReady(routes: List<DirectionsRoute>, routerOrigin: RouterOrigin)

    fun onFailure(reasons: List<RouterFailure>, routeOptions: RouteOptions)

    fun onCanceled(routeOptions: RouteOptions, routerOrigin: RouterOrigin)
}
