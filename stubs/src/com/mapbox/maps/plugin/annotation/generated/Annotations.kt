// Stand-in for the Mapbox Maps SDK's point and polyline annotations
// (com.mapbox.maps.plugin.annotation.generated): managers that create, update and delete
// annotations, kept as state with increasing ids; nothing is drawn.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.plugin.annotation.AnnotationManagerState
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

/**
 * Here iconImageBitmap and iconSize are fixed at creation, while in the SDK a PointAnnotation's
 * properties can be set and applied through update.
 */
class PointAnnotation internal constructor(val id: Long, var point: Point, val iconImageBitmap: Bitmap?, val iconSize: Double?)

class PointAnnotationOptions {
    private var point: Point? = null
    private var iconSize: Double? = null
    private var iconImage: Bitmap? = null

    fun withPoint(point: Point): PointAnnotationOptions = apply { this.point = point }

    fun withIconSize(iconSize: Double): PointAnnotationOptions = apply { this.iconSize = iconSize }

    fun withIconImage(iconImage: Bitmap): PointAnnotationOptions = apply { this.iconImage = iconImage }

    internal fun build(id: Long) = PointAnnotation(id, point ?: throw IllegalArgumentException("point is required for PointAnnotation"), iconImage, iconSize)
}

class PointAnnotationManager internal constructor(private val mapView: MapView) : AnnotationManagerState {
    private var nextId = 0L
    private val annotations = linkedMapOf<Long, PointAnnotation>()

    override val annotationCount: Int get() = annotations.size

    fun create(option: PointAnnotationOptions): PointAnnotation {
        val annotation = option.build(nextId++)
        annotations[annotation.id] = annotation
        mapView.invalidate()
        return annotation
    }

    fun update(annotation: PointAnnotation) {
        if (!annotations.containsKey(annotation.id)) throw IllegalArgumentException("Can't update annotation: $annotation, the annotation isn't an active annotation.")
        annotations[annotation.id] = annotation
        mapView.invalidate()
    }

    fun delete(annotation: PointAnnotation) {
        annotations.remove(annotation.id)
        mapView.invalidate()
    }

    val annotationList: List<PointAnnotation> get() = annotations.values.toList()
}

class PolylineAnnotation internal constructor(val id: Long, var points: List<Point>, val lineColorInt: Int?, val lineWidth: Double?, val lineJoin: LineJoin?)

class PolylineAnnotationOptions {
    private var points: List<Point> = emptyList()
    private var lineColor: Int? = null
    private var lineWidth: Double? = null
    private var lineJoin: LineJoin? = null

    fun withPoints(points: List<Point>): PolylineAnnotationOptions = apply { this.points = points }

    fun withLineColor(lineColor: Int): PolylineAnnotationOptions = apply { this.lineColor = lineColor }

    fun withLineWidth(lineWidth: Double): PolylineAnnotationOptions = apply { this.lineWidth = lineWidth }

    fun withLineJoin(lineJoin: LineJoin): PolylineAnnotationOptions = apply { this.lineJoin = lineJoin }

    internal fun build(id: Long): PolylineAnnotation {
        if (points.size < 2) throw IllegalArgumentException("points must contain at least 2 points for PolylineAnnotation")
        return PolylineAnnotation(id, points, lineColor, lineWidth, lineJoin)
    }
}

/**
 * This manager has no update, unlike the SDK's PolylineAnnotationManager, so only create and
 * delete change its annotations.
 */
class PolylineAnnotationManager internal constructor(private val mapView: MapView) : AnnotationManagerState {
    private var nextId = 0L
    private val annotations = linkedMapOf<Long, PolylineAnnotation>()

    override val annotationCount: Int get() = annotations.size

    fun create(option: PolylineAnnotationOptions): PolylineAnnotation {
        val annotation = option.build(nextId++)
        annotations[annotation.id] = annotation
        mapView.invalidate()
        return annotation
    }

    fun delete(annotation: PolylineAnnotation) {
        annotations.remove(annotation.id)
        mapView.invalidate()
    }

    val annotationList: List<PolylineAnnotation> get() = annotations.values.toList()
}

fun AnnotationPlugin.createPointAnnotationManager(mapView: MapView): PointAnnotationManager =
    register(PointAnnotationManager(mapView))

fun AnnotationPlugin.createPolylineAnnotationManager(mapView: MapView): PolylineAnnotationManager =
    register(PolylineAnnotationManager(mapView))
