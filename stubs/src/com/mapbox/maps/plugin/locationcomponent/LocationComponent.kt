// Stand-in for the Mapbox Maps SDK's location component (com.mapbox.maps.plugin.locationcomponent):
// the location puck, kept as state (shown or not, pulsing or not, where and facing where) and fed
// by the LocationProvider it is given.
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView

/** Receives the puck's positions and bearings from a LocationProvider. */
interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point)

    fun onBearingUpdated(vararg bearing: Double)
}

/** Feeds the puck. */
interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)

    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

class LocationComponentSettings internal constructor(var enabled: Boolean, var pulsingEnabled: Boolean)

class LocationComponentPlugin internal constructor(private val mapView: MapView) {
    private val settings = LocationComponentSettings(enabled = false, pulsingEnabled = false)
    private var provider: LocationProvider? = null

    var enabled: Boolean
        get() = settings.enabled
        set(value) {
            settings.enabled = value
            mapView.invalidate()
        }

    var pulsingEnabled: Boolean
        get() = settings.pulsingEnabled
        set(value) {
            settings.pulsingEnabled = value
            mapView.invalidate()
        }

    /** Where the puck is, or null before any location. */
    var puckLocation: Point? = null
        private set

    var puckBearing: Double = 0.0
        private set

    private val consumer = object : LocationConsumer {
        override fun onLocationUpdated(vararg location: Point) {
            if (location.isNotEmpty()) {
                puckLocation = location.last()
                mapView.invalidate()
            }
        }

        override fun onBearingUpdated(vararg bearing: Double) {
            if (bearing.isNotEmpty()) {
                puckBearing = bearing.last()
                mapView.invalidate()
            }
        }
    }

    fun setLocationProvider(locationProvider: LocationProvider) {
        provider?.unRegisterLocationConsumer(consumer)
        provider = locationProvider
        locationProvider.registerLocationConsumer(consumer)
    }

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
        mapView.invalidate()
    }

    internal fun puckDescription(): String = when {
        !settings.enabled -> "off"
        puckLocation == null -> "no location"
        else -> "%.5f, %.5f bearing %.0f%s".format(puckLocation!!.latitude(), puckLocation!!.longitude(), puckBearing, if (settings.pulsingEnabled) " pulsing" else "")
    }
}

val MapView.location: LocationComponentPlugin
    get() = locationComponentPlugin
