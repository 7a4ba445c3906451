// Stand-in for the Navigation SDK's com.mapbox.navigation.ui.maps.location.NavigationLocationProvider:
// the location provider of the map's puck, moved by the app (changePosition) and keeping the last
// location it was given.
package com.mapbox.navigation.ui.maps.location

import android.location.Location
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.locationcomponent.LocationConsumer
import com.mapbox.maps.plugin.locationcomponent.LocationProvider
import java.util.concurrent.CopyOnWriteArraySet

class NavigationLocationProvider : LocationProvider {
    private val consumers = CopyOnWriteArraySet<LocationConsumer>()
    private var lastLocation: Location? = null
    private var lastKeyPoints: List<Location> = emptyList()

    override fun registerLocationConsumer(locationConsumer: LocationConsumer) {
        if (consumers.add(locationConsumer)) {
            lastLocation?.let { notify(locationConsumer, it, lastKeyPoints) }
        }
    }

    override fun unRegisterLocationConsumer(locationConsumer: LocationConsumer) {
        consumers.remove(locationConsumer)
    }

    /**
     * Unlike the SDK's changePosition, this one takes no transition options for the location and
     * bearing animations, so consumers get only the points and bearings.
     */
    fun changePosition(location: Location, keyPoints: List<Location> = emptyList()) {
        lastLocation = location
        lastKeyPoints = keyPoints
        consumers.forEach { notify(it, location, keyPoints) }
    }

    fun getLastLocation(): Location? = lastLocation

    private fun notify(consumer: LocationConsumer, location: Location, keyPoints: List<Location>) {
        val points = (keyPoints.ifEmpty { listOf(location) }).map { Point.fromLngLat(it.longitude, it.latitude) }
        consumer.onLocationUpdated(*points.toTypedArray())
        consumer.onBearingUpdated(*(keyPoints.ifEmpty { listOf(location) }).map { it.bearing.toDouble() }.toDoubleArray())
    }
}
