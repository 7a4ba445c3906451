// Stand-in for the Mapbox Maps SDK's gestures plugin (com.mapbox.maps.plugin.gestures): which
// gestures are enabled, and the map long-click listeners, given the coordinate under a long
// press on the MapView until one of them consumes it.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import java.util.concurrent.CopyOnWriteArrayList

fun interface OnMapLongClickListener {
    fun onMapLongClick(point: Point): Boolean
}

class GesturesPlugin internal constructor(private val mapboxMap: MapboxMap) {
    var rotateEnabled: Boolean = true
    var pitchEnabled: Boolean = true

    internal val longClickListeners = CopyOnWriteArrayList<OnMapLongClickListener>()

    internal fun onLongClick(x: Double, y: Double): Boolean {
        if (longClickListeners.isEmpty()) return false
        val point = mapboxMap.coordinateForPixel(x, y)
        return longClickListeners.any { it.onMapLongClick(point) }
    }
}

val MapView.gestures: GesturesPlugin
    get() = gesturesPlugin

fun MapboxMap.addOnMapLongClickListener(onMapLongClickListener: OnMapLongClickListener) {
    mapView.gesturesPlugin.longClickListeners.add(onMapLongClickListener)
}

fun MapboxMap.removeOnMapLongClickListener(onMapLongClickListener: OnMapLongClickListener) {
    mapView.gesturesPlugin.longClickListeners.remove(onMapLongClickListener)
}
