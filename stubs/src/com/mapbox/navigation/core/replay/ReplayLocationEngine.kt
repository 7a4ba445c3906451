// Stand-in for the Navigation SDK's com.mapbox.navigation.core.replay.ReplayLocationEngine: a
// location engine fed by a MapboxReplayer. Each location event played becomes an Android
// Location (provider "ReplayLocationEngine", stamped now) given to the engine's callbacks on
// their loopers and kept as the last location.
package com.mapbox.navigation.core.replay

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mapbox.android.core.location.LocationEngine
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.navigation.core.replay.history.ReplayEventUpdateLocation
import com.mapbox.navigation.core.replay.history.ReplayEventsObserver

class ReplayLocationEngine(mapboxReplayer: MapboxReplayer) : LocationEngine {
    private val callbacks = mutableMapOf<LocationEngineCallback<LocationEngineResult>, Handler>()
    private var lastLocation: Location? = null

    private val observer = ReplayEventsObserver { events ->
        events.filterIsInstance<ReplayEventUpdateLocation>().forEach { event ->
            val location = Location(PROVIDER).apply {
                longitude = event.location.lon
                latitude = event.location.lat
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                event.location.altitude?.let { altitude = it }
                event.location.accuracyHorizontal?.let { accuracy = it.toFloat() }
                event.location.bearing?.let { bearing = it.toFloat() }
                event.location.speed?.let { speed = it.toFloat() }
            }
            lastLocation = location
            val result = LocationEngineResult(listOf(location))
            callbacks.toList().forEach { (callback, handler) ->
                if (handler.looper == Looper.myLooper()) callback.onSuccess(result) else handler.post { callback.onSuccess(result) }
            }
        }
    }

    init {
        mapboxReplayer.registerObserver(observer)
    }

    override fun getLastLocation(callback: LocationEngineCallback<LocationEngineResult>) {
        // With no location played yet, this stub answers at once with an empty result, while the
        // SDK's engine keeps the callback and answers it with the next location played.
        callback.onSuccess(LocationEngineResult(listOfNotNull(lastLocation)))
    }

    override fun requestLocationUpdates(request: LocationEngineRequest, callback: LocationEngineCallback<LocationEngineResult>, looper: Looper?) {
        callbacks[callback] = Handler(looper ?: Looper.getMainLooper())
    }

    override fun removeLocationUpdates(callback: LocationEngineCallback<LocationEngineResult>) {
        callbacks.remove(callback)
    }

    private companion object {
        const val PROVIDER = "ReplayLocationEngine"
    }
}
