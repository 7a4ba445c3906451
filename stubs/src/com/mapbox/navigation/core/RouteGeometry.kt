// Part of the Navigation SDK stand-in (not an SDK class): the geometry arithmetic the stand-in's
// trip session, replay, camera and arrows share — a route's decoded line (polyline6 unless the
// route asked for polyline), lengths along it in metres (haversine), points and bearings at a
// distance, and the projection of a location onto it.
package com.mapbox.navigation.core

import com.mapbox.api.directions.v5.DirectionsCriteria
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.LegStep
import com.mapbox.geojson.Point
import com.mapbox.geojson.utils.PolylineUtils
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

internal object GeoMath {
    private const val EARTH_RADIUS = 6371008.8

    fun precision(route: DirectionsRoute): Int =
        if (route.routeOptions()?.geometries() == DirectionsCriteria.GEOMETRY_POLYLINE) 5 else 6

    fun decode(geometry: String?, precision: Int): List<Point> =
        if (geometry.isNullOrEmpty()) emptyList() else PolylineUtils.decode(geometry, precision)

    fun decode(route: DirectionsRoute): List<Point> = decode(route.geometry(), precision(route))

    fun decode(step: LegStep, route: DirectionsRoute?): List<Point> =
        decode(step.geometry(), if (route == null) 6 else precision(route))

    fun distance(a: Point, b: Point): Double {
        val lat1 = Math.toRadians(a.latitude())
        val lat2 = Math.toRadians(b.latitude())
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(b.longitude() - a.longitude())
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }

    fun bearing(a: Point, b: Point): Double {
        val lat1 = Math.toRadians(a.latitude())
        val lat2 = Math.toRadians(b.latitude())
        val dLng = Math.toRadians(b.longitude() - a.longitude())
        val y = sin(dLng) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)
        return (Math.toDegrees(atan2(y, x)) + 360.0) % 360.0
    }

    fun interpolate(a: Point, b: Point, fraction: Double): Point =
        Point.fromLngLat(a.longitude() + (b.longitude() - a.longitude()) * fraction, a.latitude() + (b.latitude() - a.latitude()) * fraction)

    /** Metres per degree of latitude, for the local flat approximation used in projections. */
    fun metresPerDegree(): Double = Math.PI / 180.0 * EARTH_RADIUS
}

internal class RouteGeometry(val points: List<Point>) {
    /** Distance in metres from the first point to each point. */
    val cumulative: DoubleArray = DoubleArray(points.size).also {
        for (i in 1 until points.size) it[i] = it[i - 1] + GeoMath.distance(points[i - 1], points[i])
    }
    val length: Double get() = if (cumulative.isEmpty()) 0.0 else cumulative.last()

    class Projection(val distanceAlong: Double, val point: Point, val segment: Int, val offset: Double)

    private fun segmentAt(distance: Double): Int {
        if (points.size < 2) return 0
        var i = 0
        while (i < points.size - 2 && cumulative[i + 1] < distance) i++
        return i
    }

    fun pointAt(distance: Double): Point? {
        if (points.isEmpty()) return null
        if (points.size == 1) return points[0]
        val d = distance.coerceIn(0.0, length)
        val i = segmentAt(d)
        val segLength = cumulative[i + 1] - cumulative[i]
        return if (segLength <= 0.0) points[i] else GeoMath.interpolate(points[i], points[i + 1], (d - cumulative[i]) / segLength)
    }

    fun bearingAt(distance: Double): Double {
        if (points.size < 2) return 0.0
        val i = segmentAt(distance.coerceIn(0.0, length))
        return GeoMath.bearing(points[i], points[i + 1])
    }

    /** The points between two distances along the line, with the end points interpolated. */
    fun slice(from: Double, to: Double): List<Point> {
        if (points.size < 2 || to < from) return listOfNotNull(pointAt(from))
        val result = mutableListOf(pointAt(from)!!)
        for (i in points.indices) if (cumulative[i] > from && cumulative[i] < to) result.add(points[i])
        result.add(pointAt(to)!!)
        return result
    }

    /** The nearest point of the line to p, looking at segments from fromSegment on. */
    fun project(p: Point, fromSegment: Int): Projection? {
        if (points.isEmpty()) return null
        if (points.size == 1) return Projection(0.0, points[0], 0, GeoMath.distance(p, points[0]))
        val k = GeoMath.metresPerDegree()
        val cosLat = cos(Math.toRadians(p.latitude()))
        var best: Projection? = null
        for (i in fromSegment.coerceIn(0, points.size - 2) until points.size - 1) {
            val a = points[i]
            val b = points[i + 1]
            val ax = (a.longitude() - p.longitude()) * cosLat * k
            val ay = (a.latitude() - p.latitude()) * k
            val bx = (b.longitude() - p.longitude()) * cosLat * k
            val by = (b.latitude() - p.latitude()) * k
            val dx = bx - ax
            val dy = by - ay
            val len2 = dx * dx + dy * dy
            val t = if (len2 == 0.0) 0.0 else (-(ax * dx + ay * dy) / len2).coerceIn(0.0, 1.0)
            val qx = ax + t * dx
            val qy = ay + t * dy
            val offset = sqrt(qx * qx + qy * qy)
            if (best == null || offset < best.offset) {
                val along = cumulative[i] + t * (cumulative[i + 1] - cumulative[i])
                best = Projection(along, GeoMath.interpolate(a, b, t), i, offset)
            }
        }
        return best
    }
}
