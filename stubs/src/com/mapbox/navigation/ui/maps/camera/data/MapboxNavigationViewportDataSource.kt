// Stand-in for the Navigation SDK's
// com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource: from the
// location, the route and the route progress it gives the navigation camera two frames when
// evaluated. Following: centred on the location, zoom 16.35 (17 flat when there is no route),
// pitch 45 with a route (0 without), bearing of the location when bearing updates are allowed,
// following padding. Overview: the rest of the route (or the whole route) and the location
// fitted into the view with the overview padding, bearing 0 and pitch 0. Each override replaces
// its computed value until it is set back to null.
package com.mapbox.navigation.ui.maps.camera.data

import android.location.Location
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.GeoMath
import com.mapbox.navigation.core.RouteGeometry
import java.util.concurrent.CopyOnWriteArraySet

class ViewportData(val cameraForFollowing: CameraOptions, val cameraForOverview: CameraOptions)

fun interface ViewportDataSourceUpdateObserver {
    fun viewportDataSourceUpdated(viewportData: ViewportData)
}

class FollowingFrameOptions internal constructor() {
    var bearingUpdatesAllowed: Boolean = true
    var pitchUpdatesAllowed: Boolean = true
}

class OverviewFrameOptions internal constructor() {
    var bearingUpdatesAllowed: Boolean = true
    var pitchUpdatesAllowed: Boolean = true
}

class MapboxNavigationViewportDataSourceOptions internal constructor() {
    val followingFrameOptions = FollowingFrameOptions()
    val overviewFrameOptions = OverviewFrameOptions()
}

class MapboxNavigationViewportDataSource(private val mapboxMap: MapboxMap) {
    val options = MapboxNavigationViewportDataSourceOptions()
    var followingPadding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    var overviewPadding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0)

    private var location: Location? = null
    private var routeLine: RouteGeometry? = null
    private var traveledMetres = 0.0
    private var followingZoomOverride: Double? = null
    private var followingPitchOverride: Double? = null
    private var followingBearingOverride: Double? = null
    private var overviewBearingOverride: Double? = null
    private var overviewPitchOverride: Double? = null
    private var viewportData = ViewportData(CameraOptions.Builder().build(), CameraOptions.Builder().build())
    private val observers = CopyOnWriteArraySet<ViewportDataSourceUpdateObserver>()

    fun onLocationChanged(location: Location) {
        this.location = location
    }

    fun onRouteChanged(route: DirectionsRoute) {
        routeLine = RouteGeometry(GeoMath.decode(route))
        traveledMetres = 0.0
    }

    fun onRouteProgressChanged(routeProgress: RouteProgress) {
        val line = routeLine ?: RouteGeometry(GeoMath.decode(routeProgress.route)).also { routeLine = it }
        traveledMetres = line.length * routeProgress.fractionTraveled
    }

    fun clearRouteData() {
        routeLine = null
        traveledMetres = 0.0
    }

    fun followingZoomPropertyOverride(value: Double?) {
        followingZoomOverride = value
    }

    fun followingPitchPropertyOverride(value: Double?) {
        followingPitchOverride = value
    }

    fun followingBearingPropertyOverride(value: Double?) {
        followingBearingOverride = value
    }

    fun overviewBearingPropertyOverride(value: Double?) {
        overviewBearingOverride = value
    }

    fun overviewPitchPropertyOverride(value: Double?) {
        overviewPitchOverride = value
    }

    fun getViewportData(): ViewportData = viewportData

    fun registerUpdateObserver(observer: ViewportDataSourceUpdateObserver) {
        observers.add(observer)
        observer.viewportDataSourceUpdated(viewportData)
    }

    fun unregisterUpdateObserver(observer: ViewportDataSourceUpdateObserver) {
        observers.remove(observer)
    }

    fun evaluate() {
        val here = location?.let { Point.fromLngLat(it.longitude, it.latitude) }
        val line = routeLine
        val following = CameraOptions.Builder()
            .center(here)
            .zoom(followingZoomOverride ?: if (line != null) FOLLOWING_ZOOM else FREE_ZOOM)
            .pitch(followingPitchOverride ?: if (line != null && options.followingFrameOptions.pitchUpdatesAllowed) FOLLOWING_PITCH else 0.0)
            .bearing(followingBearingOverride ?: if (options.followingFrameOptions.bearingUpdatesAllowed) location?.bearing?.toDouble() else null)
            .padding(followingPadding)
            .build()
        val overviewPoints = (line?.slice(traveledMetres, line.length) ?: emptyList()) + listOfNotNull(here)
        val overview = mapboxMap.cameraForCoordinates(
            overviewPoints,
            overviewPadding,
            overviewBearingOverride ?: 0.0,
            overviewPitchOverride ?: 0.0
        )
        viewportData = ViewportData(following, overview)
        observers.forEach { it.viewportDataSourceUpdated(viewportData) }
    }

    private companion object {
        /**
         * The SDK works out the following zoom from the route ahead, with 16.35 as its default
         * maximum; in this stub the zoom is fixed at that value whenever a route is set.
         */
        const val FOLLOWING_ZOOM = 16.35
        const val FREE_ZOOM = 17.0
        const val FOLLOWING_PITCH = 45.0
    }
}
