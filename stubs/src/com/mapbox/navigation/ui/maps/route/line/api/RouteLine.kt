// Stand-in for the Navigation SDK's route line API and view
// (com.mapbox.navigation.ui.maps.route.line.api): MapboxRouteLineApi keeps the routes set on it
// (the first is the primary) and makes their lines (decoded route geometry; a route without a
// line is an error); MapboxRouteLineView keeps them as style layers — the primary
// ("mapbox-navigation-route-layer") below the options' layer, the alternatives
// ("mapbox-navigation-alt-route-layer-N") below it — and removes them when cleared.
package com.mapbox.navigation.ui.maps.route.line.api

import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.maps.Style
import com.mapbox.navigation.core.GeoMath
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLine
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineClearValue
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineError
import com.mapbox.navigation.ui.maps.route.line.model.RouteSetValue

class MapboxRouteLineApi(private val options: MapboxRouteLineOptions) {
    private var routes: List<DirectionsRoute> = emptyList()

    /**
     * The consumer is called before this returns, unlike the SDK, which builds the line data in a
     * background job and calls the consumer later.
     */
    fun setRoutes(newRoutes: List<RouteLine>, consumer: MapboxNavigationConsumer<Expected<RouteLineError, RouteSetValue>>) {
        val lines = newRoutes.map { GeoMath.decode(it.route) }
        val broken = lines.indexOfFirst { it.size < 2 }
        if (newRoutes.isEmpty() || broken >= 0) {
            consumer.accept(ExpectedFactory.createError(RouteLineError(if (newRoutes.isEmpty()) "No routes" else "Route $broken has no line")))
            return
        }
        routes = newRoutes.map { it.route }
        val sources = lines.map { FeatureCollection.fromFeature(Feature.fromGeometry(LineString.fromLngLats(it))) }
        consumer.accept(ExpectedFactory.createValue(RouteSetValue(sources.first(), sources.drop(1))))
    }

    fun getRoutes(): List<DirectionsRoute> = routes

    fun clearRouteLine(consumer: MapboxNavigationConsumer<Expected<RouteLineError, RouteLineClearValue>>) {
        routes = emptyList()
        consumer.accept(ExpectedFactory.createValue(RouteLineClearValue()))
    }

    /**
     * This does nothing here, unlike the SDK, where cancel stops route line work that is still
     * running.
     */
    fun cancel() {
    }
}

class MapboxRouteLineView(private val options: MapboxRouteLineOptions) {
    fun renderRouteDrawData(style: Style, expected: Expected<RouteLineError, RouteSetValue>) {
        val value = expected.value ?: return
        clear(style)
        style.setStyleLayer(PRIMARY_LAYER, options.routeLineBelowLayerId, value.primaryRouteSource)
        value.alternativeRouteSources.forEachIndexed { i, source -> style.setStyleLayer("$ALTERNATIVE_LAYER${i + 1}", PRIMARY_LAYER, source) }
    }

    fun renderClearRouteLineValue(style: Style, expected: Expected<RouteLineError, RouteLineClearValue>) {
        if (expected.isValue) clear(style)
    }

    /**
     * This is empty here, unlike the SDK view's cancel, which stops pending work.
     */
    fun cancel() {
    }

    private fun clear(style: Style) {
        style.getStyleLayerIds().filter { it == PRIMARY_LAYER || it.startsWith(ALTERNATIVE_LAYER) }.forEach { style.removeStyleLayer(it) }
    }

    private companion object {
        const val PRIMARY_LAYER = "mapbox-navigation-route-layer"
        const val ALTERNATIVE_LAYER = "mapbox-navigation-alt-route-layer-"
    }
}
