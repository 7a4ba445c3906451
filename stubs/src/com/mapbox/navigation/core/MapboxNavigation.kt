// Stand-in for the Navigation SDK's com.mapbox.navigation.core.MapboxNavigation (the Navigation
// SDK is not served). It keeps the routes (the first is the active one), the trip session and
// the observers, all told on the main thread:
// - requestRoutes asks the Directions API through the served mapbox-sdk-services client
//   (MapboxDirections) at the RouteOptions' baseUrl with its access token, so a setting of the
//   app points it at a stand-in server; the routes (or the failure) come back to the callback.
// - while the trip session is started, locations come from the options' location engine (the
//   device's, or the replay engine when the app simulates), are matched to the active route and
//   turned into route progress, voice instructions and matcher results (see Navigator).
// Registering a routes, session-state or progress observer tells it the current value at once,
// as the SDK does.
package com.mapbox.navigation.core

import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineRequest
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.api.directions.v5.MapboxDirections
import com.mapbox.api.directions.v5.models.DirectionsResponse
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.api.directions.v5.models.RouteOptions
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.route.RouterCallback
import com.mapbox.navigation.base.route.RouterFailure
import com.mapbox.navigation.base.route.RouterOrigin
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.directions.session.RoutesUpdatedResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.navigation.core.trip.session.TripSessionStateObserver
import com.mapbox.navigation.core.trip.session.VoiceInstructionsObserver
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds the routes, the trip state, the last progress and the observer sets, and turns engine
 * locations into events through Navigator. It does less than the SDK: routes only come from the
 * Directions API, going off route is only reported and never leads to a new route request, and
 * nothing is map-matched without a route.
 */
class MapboxNavigation(val navigationOptions: NavigationOptions) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val navigator = Navigator()
    private var routes: List<DirectionsRoute> = emptyList()
    private var tripSessionState = TripSessionState.STOPPED
    private var routeProgress: RouteProgress? = null
    private var nextRequestId = 0L
    private var destroyed = false

    private val routesObservers = CopyOnWriteArraySet<RoutesObserver>()
    private val routeProgressObservers = CopyOnWriteArraySet<RouteProgressObserver>()
    private val locationObservers = CopyOnWriteArraySet<LocationObserver>()
    private val voiceInstructionsObservers = CopyOnWriteArraySet<VoiceInstructionsObserver>()
    private val tripSessionStateObservers = CopyOnWriteArraySet<TripSessionStateObserver>()

    private val locationCallback = object : LocationEngineCallback<LocationEngineResult> {
        override fun onSuccess(result: LocationEngineResult) {
            result.lastLocation?.let { onLocation(it) }
        }

        override fun onFailure(exception: Exception) {
            Log.e(TAG, "location engine failure", exception)
        }
    }

    /**
     * Only the online Directions API is asked here; the SDK can also route onboard from downloaded
     * tiles and then reports an onboard origin.
     */
    fun requestRoutes(routeOptions: RouteOptions, routesRequestCallback: RouterCallback): Long {
        val requestId = ++nextRequestId
        val directions = try {
            directionsFor(routeOptions)
        } catch (e: RuntimeException) {
            mainHandler.post {
                routesRequestCallback.onFailure(listOf(RouterFailure(null, RouterOrigin.Offboard, e.message ?: e.toString(), null, e)), routeOptions)
            }
            return requestId
        }
        directions.enqueueCall(object : Callback<DirectionsResponse> {
            override fun onResponse(call: Call<DirectionsResponse>, response: Response<DirectionsResponse>) {
                val body = response.body()
                val found = body?.routes().orEmpty()
                mainHandler.post {
                    if (response.isSuccessful && found.isNotEmpty()) {
                        routesRequestCallback.onRoutesReady(found, RouterOrigin.Offboard)
                    } else {
                        val message = body?.message() ?: body?.code() ?: response.errorBody()?.string() ?: response.message()
                        routesRequestCallback.onFailure(
                            listOf(RouterFailure(call.request().url.toUrl(), RouterOrigin.Offboard, message, response.code(), null)),
                            routeOptions
                        )
                    }
                }
            }

            override fun onFailure(call: Call<DirectionsResponse>, t: Throwable) {
                mainHandler.post {
                    if (call.isCanceled) {
                        routesRequestCallback.onCanceled(routeOptions, RouterOrigin.Offboard)
                    } else {
                        routesRequestCallback.onFailure(
                            listOf(RouterFailure(call.request().url.toUrl(), RouterOrigin.Offboard, t.message ?: t.toString(), null, t)),
                            routeOptions
                        )
                    }
                }
            }
        })
        return requestId
    }

    private fun directionsFor(options: RouteOptions): MapboxDirections {
        val coordinates = options.coordinates()
        val builder = MapboxDirections.builder()
            .baseUrl(options.baseUrl())
            .accessToken(options.accessToken() ?: navigationOptions.accessToken ?: "")
            .user(options.user())
            .profile(options.profile())
            .origin(coordinates.first())
            .destination(coordinates.last())
        coordinates.subList(1, coordinates.size - 1).forEach { builder.addWaypoint(it) }
        options.alternatives()?.let { builder.alternatives(it) }
        options.language()?.let { builder.language(Locale(it)) }
        options.radiusesList()?.let { builder.radiuses(it) }
        options.bearingsList()?.let { builder.bearings(it) }
        options.continueStraight()?.let { builder.continueStraight(it) }
        options.roundaboutExits()?.let { builder.roundaboutExits(it) }
        options.geometries()?.let { builder.geometries(it) }
        options.overview()?.let { builder.overview(it) }
        options.steps()?.let { builder.steps(it) }
        options.annotationsList()?.let { builder.annotations(it) }
        options.exclude()?.let { builder.exclude(it) }
        options.voiceInstructions()?.let { builder.voiceInstructions(it) }
        options.bannerInstructions()?.let { builder.bannerInstructions(it) }
        options.voiceUnits()?.let { builder.voiceUnits(it) }
        options.approachesList()?.let { builder.approaches(it) }
        options.waypointIndicesList()?.let { builder.waypointIndices(it) }
        options.waypointNamesList()?.let { builder.waypointNames(it) }
        options.waypointTargetsList()?.let { builder.waypointTargets(it) }
        options.walkingOptions()?.let { builder.walkingOptions(it) }
        return builder.build()
    }

    fun setRoutes(routes: List<DirectionsRoute>) {
        this.routes = routes.toList()
        navigator.setRoute(this.routes.firstOrNull())
        routeProgress = null
        val result = RoutesUpdatedResult(
            this.routes,
            if (this.routes.isEmpty()) RoutesUpdatedResult.ROUTES_UPDATE_REASON_CLEAN_UP else RoutesUpdatedResult.ROUTES_UPDATE_REASON_NEW
        )
        // Only NEW and CLEAN_UP are ever given as reasons here; the SDK also reports a reroute
        // reason when it replaces the route itself.
        routesObservers.forEach { it.onRoutesChanged(result) }
    }

    fun getRoutes(): List<DirectionsRoute> = routes

    fun startTripSession() {
        if (destroyed || tripSessionState == TripSessionState.STARTED) return
        tripSessionState = TripSessionState.STARTED
        navigationOptions.locationEngine.requestLocationUpdates(LocationEngineRequest(LOCATION_INTERVAL_MS), locationCallback, Looper.getMainLooper())
        tripSessionStateObservers.forEach { it.onSessionStateChanged(TripSessionState.STARTED) }
    }

    fun stopTripSession() {
        if (tripSessionState == TripSessionState.STOPPED) return
        tripSessionState = TripSessionState.STOPPED
        navigationOptions.locationEngine.removeLocationUpdates(locationCallback)
        routeProgress = null
        tripSessionStateObservers.forEach { it.onSessionStateChanged(TripSessionState.STOPPED) }
    }

    fun getTripSessionState(): TripSessionState = tripSessionState

    private fun onLocation(location: Location) {
        if (tripSessionState != TripSessionState.STARTED) return
        locationObservers.forEach { it.onNewRawLocation(location) }
        // With no active route, Navigator hands back the raw location as the matched one, whereas
        // the SDK in free drive matches it to the road network.
        val update = navigator.onLocation(location)
        locationObservers.forEach { it.onNewLocationMatcherResult(update.matcherResult) }
        update.routeProgress?.let { progress ->
            routeProgress = progress
            // An OFF_ROUTE progress goes out and nothing more happens; by default the SDK would
            // then request a new route on its own.
            routeProgressObservers.forEach { it.onRouteProgressChanged(progress) }
        }
        update.newVoiceInstructions?.let { voice -> voiceInstructionsObservers.forEach { it.onNewVoiceInstructions(voice) } }
    }

    fun registerRoutesObserver(routesObserver: RoutesObserver) {
        routesObservers.add(routesObserver)
        if (routes.isNotEmpty()) routesObserver.onRoutesChanged(RoutesUpdatedResult(routes, RoutesUpdatedResult.ROUTES_UPDATE_REASON_NEW))
    }

    fun unregisterRoutesObserver(routesObserver: RoutesObserver) {
        routesObservers.remove(routesObserver)
    }

    fun registerRouteProgressObserver(routeProgressObserver: RouteProgressObserver) {
        routeProgressObservers.add(routeProgressObserver)
        routeProgress?.let { routeProgressObserver.onRouteProgressChanged(it) }
    }

    fun unregisterRouteProgressObserver(routeProgressObserver: RouteProgressObserver) {
        routeProgressObservers.remove(routeProgressObserver)
    }

    fun registerLocationObserver(locationObserver: LocationObserver) {
        locationObservers.add(locationObserver)
    }

    fun unregisterLocationObserver(locationObserver: LocationObserver) {
        locationObservers.remove(locationObserver)
    }

    fun registerVoiceInstructionsObserver(voiceInstructionsObserver: VoiceInstructionsObserver) {
        voiceInstructionsObservers.add(voiceInstructionsObserver)
    }

    fun unregisterVoiceInstructionsObserver(voiceInstructionsObserver: VoiceInstructionsObserver) {
        voiceInstructionsObservers.remove(voiceInstructionsObserver)
    }

    fun registerTripSessionStateObserver(tripSessionStateObserver: TripSessionStateObserver) {
        tripSessionStateObservers.add(tripSessionStateObserver)
        tripSessionStateObserver.onSessionStateChanged(tripSessionState)
    }

    fun unregisterTripSessionStateObserver(tripSessionStateObserver: TripSessionStateObserver) {
        tripSessionStateObservers.remove(tripSessionStateObserver)
    }

    /** Stops the session and forgets routes and observers (MapboxNavigationProvider.destroy). */
    fun onDestroy() {
        stopTripSession()
        destroyed = true
        routes = emptyList()
        navigator.setRoute(null)
        routesObservers.clear()
        routeProgressObservers.clear()
        locationObservers.clear()
        voiceInstructionsObservers.clear()
        tripSessionStateObservers.clear()
    }

    private companion object {
        const val TAG = "MapboxNavigation"
        const val LOCATION_INTERVAL_MS = 1000L
    }
}
