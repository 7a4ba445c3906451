// Stand-in for the Mapbox Maps SDK's com.mapbox.maps.MapboxMap, the map of a MapView. No
// renderer: it keeps the loaded style and the camera as state and does the camera arithmetic of
// a Web-Mercator map of 512-pixel tiles (scaled by the screen density) on the view's size:
// bounds of a camera, camera that fits coordinates, coordinate under a pixel. A style loads
// asynchronously (on the main looper): its callback runs, then the map-loaded listeners; a load
// superseded by a later one never completes. Camera changes are told to the camera listeners.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.observable.eventdata.CameraChangedEventData
import com.mapbox.maps.extension.observable.eventdata.MapLoadedEventData
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sinh

class MapboxMap internal constructor(internal val mapView: MapView) {
    private val handler = Handler(Looper.getMainLooper())
    private var style: Style? = null
    private var pendingStyleUri: String? = null
    private var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), EdgeInsets(0.0, 0.0, 0.0, 0.0), 0.0, 0.0, 0.0)
    private val cameraChangeListeners = CopyOnWriteArrayList<OnCameraChangeListener>()
    private val mapLoadedListeners = CopyOnWriteArrayList<OnMapLoadedListener>()

    fun getStyle(): Style? = style

    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded? = null) {
        pendingStyleUri = styleUri
        val begin = SystemClock.elapsedRealtime()
        handler.post {
            if (pendingStyleUri != styleUri) return@post
            pendingStyleUri = null
            // Any URI gives a style with no layers. The SDK fetches the style and can fail with a
            // map-loading error, which this stub never reports.
            val loaded = Style(styleUri)
            style = loaded
            mapView.invalidate()
            onStyleLoaded?.onStyleLoaded(loaded)
            val data = MapLoadedEventData(begin, SystemClock.elapsedRealtime())
            mapLoadedListeners.forEach { it.onMapLoaded(data) }
        }
    }

    fun getCameraState(): CameraState = cameraState

    fun setCamera(cameraOptions: CameraOptions) {
        val old = cameraState
        val bearing = ((cameraOptions.bearing ?: old.bearing) % 360.0 + 360.0) % 360.0
        val new = CameraState(
            cameraOptions.center?.let { Point.fromLngLat(wrapLongitude(it.longitude()), clampLatitude(it.latitude())) } ?: old.center,
            cameraOptions.padding ?: old.padding,
            (cameraOptions.zoom ?: old.zoom).coerceIn(MIN_ZOOM, MAX_ZOOM),
            bearing,
            (cameraOptions.pitch ?: old.pitch).coerceIn(0.0, MAX_PITCH)
        )
        if (new.center == old.center && new.zoom == old.zoom && new.bearing == old.bearing && new.pitch == old.pitch && new.padding == old.padding) return
        cameraState = new
        mapView.invalidate()
        val data = CameraChangedEventData(SystemClock.elapsedRealtime(), null)
        cameraChangeListeners.forEach { it.onCameraChanged(data) }
    }

    /** The bounds of what the camera shows on the view (with the camera's bearing; pitch ignored). */
    fun coordinateBoundsForCamera(camera: CameraOptions): CoordinateBounds {
        val zoom = camera.zoom ?: cameraState.zoom
        val center = project(camera.center ?: cameraState.center, zoom)
        val halfW = mapView.width / 2.0
        val halfH = mapView.height / 2.0
        val bearing = Math.toRadians(camera.bearing ?: cameraState.bearing)
        var minX = Double.MAX_VALUE; var maxX = -Double.MAX_VALUE; var minY = Double.MAX_VALUE; var maxY = -Double.MAX_VALUE
        for ((dx, dy) in listOf(-halfW to -halfH, halfW to -halfH, halfW to halfH, -halfW to halfH)) {
            val x = center.first + dx * cos(bearing) - dy * sin(bearing)
            val y = center.second + dx * sin(bearing) + dy * cos(bearing)
            minX = min(minX, x); maxX = max(maxX, x); minY = min(minY, y); maxY = max(maxY, y)
        }
        val sw = unproject(minX, maxY, zoom)
        val ne = unproject(maxX, minY, zoom)
        return CoordinateBounds(
            Point.fromLngLat(sw.longitude().coerceAtLeast(-180.0), sw.latitude()),
            Point.fromLngLat(ne.longitude().coerceAtMost(180.0), ne.latitude())
        )
    }

    /** The camera that fits the coordinates inside the view less the padding. */
    fun cameraForCoordinates(coordinates: List<Point>, padding: EdgeInsets, bearing: Double?, pitch: Double?): CameraOptions {
        if (coordinates.isEmpty()) return CameraOptions.Builder().build()
        val projected = coordinates.map { project(it, 0.0) }
        val minX = projected.minOf { it.first }; val maxX = projected.maxOf { it.first }
        val minY = projected.minOf { it.second }; val maxY = projected.maxOf { it.second }
        val availableW = mapView.width - padding.left - padding.right
        val availableH = mapView.height - padding.top - padding.bottom
        val spanX = maxX - minX
        val spanY = maxY - minY
        // The zoom fits the unrotated bounding box of the points, so bearing and pitch only pass
        // through to the result, whereas the SDK fits the view as it is rotated and tilted.
        // Example at density 1: points from 0 to 90 degrees longitude on one latitude span 128 px
        // at zoom 0. With 1024 px free across and no height span, log2(1024 / 128) gives zoom 3.
        val zoom = if (availableW <= 0 || availableH <= 0 || (spanX == 0.0 && spanY == 0.0)) {
            cameraState.zoom
        } else {
            log2(min(if (spanX > 0) availableW / spanX else Double.MAX_VALUE, if (spanY > 0) availableH / spanY else Double.MAX_VALUE))
        }.coerceIn(MIN_ZOOM, MAX_ZOOM)
        return CameraOptions.Builder()
            .center(unproject((minX + maxX) / 2, (minY + maxY) / 2, 0.0))
            .padding(padding)
            .zoom(zoom)
            .bearing(bearing ?: cameraState.bearing)
            .pitch(pitch ?: cameraState.pitch)
            .build()
    }

    fun addOnCameraChangeListener(onCameraChangeListener: OnCameraChangeListener) {
        cameraChangeListeners.add(onCameraChangeListener)
    }

    fun removeOnCameraChangeListener(onCameraChangeListener: OnCameraChangeListener) {
        cameraChangeListeners.remove(onCameraChangeListener)
    }

    fun addOnMapLoadedListener(onMapLoadedListener: OnMapLoadedListener) {
        mapLoadedListeners.add(onMapLoadedListener)
    }

    fun removeOnMapLoadedListener(onMapLoadedListener: OnMapLoadedListener) {
        mapLoadedListeners.remove(onMapLoadedListener)
    }

    /** The coordinate under a pixel of the view. */
    internal fun coordinateForPixel(x: Double, y: Double): Point {
        val center = project(cameraState.center, cameraState.zoom)
        val bearing = Math.toRadians(cameraState.bearing)
        val dx = x - mapView.width / 2.0
        val dy = y - mapView.height / 2.0
        return unproject(center.first + dx * cos(bearing) - dy * sin(bearing), center.second + dx * sin(bearing) + dy * cos(bearing), cameraState.zoom)
    }

    private fun worldSize(zoom: Double) = TILE_SIZE * mapView.resources.displayMetrics.density * Math.pow(2.0, zoom)

    private fun project(point: Point, zoom: Double): Pair<Double, Double> {
        val size = worldSize(zoom)
        val sinLat = sin(Math.toRadians(clampLatitude(point.latitude())))
        val x = (point.longitude() + 180.0) / 360.0 * size
        val y = (0.5 - ln((1 + sinLat) / (1 - sinLat)) / (4 * PI)) * size
        return x to y
    }

    private fun unproject(x: Double, y: Double, zoom: Double): Point {
        val size = worldSize(zoom)
        val lng = x / size * 360.0 - 180.0
        val lat = Math.toDegrees(atan(sinh(PI - 2 * PI * y / size)))
        return Point.fromLngLat(lng, clampLatitude(lat))
    }

    private companion object {
        const val TILE_SIZE = 512.0
        const val MIN_ZOOM = 0.0
        const val MAX_ZOOM = 22.0
        const val MAX_PITCH = 85.0
        const val MAX_LATITUDE = 85.051128779806604

        fun clampLatitude(lat: Double) = lat.coerceIn(-MAX_LATITUDE, MAX_LATITUDE)

        fun wrapLongitude(lng: Double) = if (lng in -180.0..180.0) lng else ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0
    }
}
