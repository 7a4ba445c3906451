/*
 * Contract for a map view host. It covers lifecycle forwarding, listener registration, navigation
 * setup and start/end, markers keyed by a Long id, camera moves, 2D/3D style switching and route
 * highlighting. Routes to highlight come either as RouteDetails or as a raw Point list with a line
 * color.
 */
package com.valberex.arch.view

import android.location.Location
import com.valberex.arch.component.CoMapboxNavigation
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails
import com.mapbox.geojson.Point

interface MapController {

    fun onStart()
    fun onStop()
    fun onDestroy()

    fun setMapViewListener(listener: NewMapViewListener)
    /**
     * Takes the listener to detach, so callers must keep the instance they registered.
     */
    fun removeListener(mapListener: NewMapViewListener)
    fun setOnSurfaceReadyListener(surfaceReadyListener: SurfaceReadyListener)
    fun removeOnSurfaceReadyListener(surfaceReadyListener: SurfaceReadyListener)
    fun clearAllRoutes()

    fun setupMapboxNavigation(coMapboxNavigation: CoMapboxNavigation?, useSimulations: Boolean)

    fun startNavigation()
    fun endNavigation()

    fun removeMarkerFromLayout(id: Long)
    fun showMarkerOnLayout(point: Point, id: Long, drawableRes: Int, iconSizeMultiplier: Double)
    fun moveCameraTo(point: Point)
    fun moveCameraTo(points: List<Point>)
    fun resetCameraToOverview()
    fun zoomToRealReach()
    fun zoomToRoute()
    fun setFollowLocation()
    fun setDontFollowLocation()
    fun updateCurrentLocationPuckLocation(location: Location)
    fun setMapStyle2D()
    fun setMapStyle3D()
    fun highlightRoutes(routes: List<RouteDetails>)
    fun highLightSavedRoute(points: List<Point>, lineColor: Int)

    fun removeSavedRoute()
}
