// Stand-in for the Navigation SDK's routes observer (com.mapbox.navigation.core.directions.session):
// told of the routes MapboxNavigation navigates (the first is the active one).
package com.mapbox.navigation.core.directions.session

import com.mapbox.api.directions.v5.models.DirectionsRoute

class RoutesUpdatedResult(val routes: List<DirectionsRoute>, val reason: String) {
    companion object {
        const val ROUTES_UPDATE_REASON_NEW = "ROUTES_UPDATE_REASON_NEW"
        const val ROUTES_UPDATE_REASON_CLEAN_UP = "ROUTES_UPDATE_REASON_CLEAN_UP"
    }
}

fun interface RoutesObserver {
    fun onRoutesChanged(result: RoutesUpdatedResult)
}
