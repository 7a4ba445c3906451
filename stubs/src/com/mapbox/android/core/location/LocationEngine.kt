// Stand-in for Mapbox's location engine (com.mapbox.android.core.location, mapbox-android-core is
// not served): a source of device locations. The default engine sits on Android's
// LocationManager (GPS and network providers; on Robolectric, ShadowLocationManager sets them);
// the Navigation SDK's replay engine is another.
package com.mapbox.android.core.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/** The locations of one delivery, newest last. */
class LocationEngineResult(val locations: List<Location>) {
    val lastLocation: Location? get() = locations.lastOrNull()
}

interface LocationEngineCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(exception: Exception)
}

/** How often locations are wanted (ms). */
class LocationEngineRequest(val interval: Long)

interface LocationEngine {
    fun getLastLocation(callback: LocationEngineCallback<LocationEngineResult>)

    fun requestLocationUpdates(request: LocationEngineRequest, callback: LocationEngineCallback<LocationEngineResult>, looper: Looper?)

    fun removeLocationUpdates(callback: LocationEngineCallback<LocationEngineResult>)
}

object LocationEngineProvider {
    @JvmStatic
    fun getBestLocationEngine(context: Context): LocationEngine = AndroidLocationEngine(context.applicationContext ?: context)
}

@SuppressLint("MissingPermission")
private class AndroidLocationEngine(private val context: Context) : LocationEngine {
    private val listeners = mutableMapOf<LocationEngineCallback<LocationEngineResult>, LocationListener>()

    private val manager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    override fun getLastLocation(callback: LocationEngineCallback<LocationEngineResult>) {
        try {
            val last = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
                .filter { it in manager.allProviders }
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.elapsedRealtimeNanos }
            // When no provider has a last fix, Mapbox's engine calls onFailure; this stub calls
            // onSuccess with an empty result, whose lastLocation is null.
            callback.onSuccess(LocationEngineResult(listOfNotNull(last)))
        } catch (e: SecurityException) {
            callback.onFailure(e)
        }
    }

    override fun requestLocationUpdates(request: LocationEngineRequest, callback: LocationEngineCallback<LocationEngineResult>, looper: Looper?) {
        removeLocationUpdates(callback)
        val listener = LocationListener { callback.onSuccess(LocationEngineResult(listOf(it))) }
        try {
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (provider in manager.allProviders) {
                    manager.requestLocationUpdates(provider, request.interval, 0f, listener, looper ?: Looper.getMainLooper())
                }
            }
            listeners[callback] = listener
        } catch (e: SecurityException) {
            manager.removeUpdates(listener)
            callback.onFailure(e)
        }
    }

    override fun removeLocationUpdates(callback: LocationEngineCallback<LocationEngineResult>) {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
    }
}
