/*
 * Wraps a Mapbox map in a constraint layout and drives it through the MapController calls:
 * previewing routes, placing markers, framing the camera, running a turn-by-turn trip session and
 * speaking voice guidance. Construction inflates the layout, configures the map plugins and the
 * viewport data source, registers camera, gesture, layout and load listeners, then loads the
 * street style. The host must call setupMapboxNavigation before onStart, or the navigation
 * observers have no MapboxNavigation to register with. onStop undoes those registrations, and
 * onDestroy releases the APIs and the remaining listeners. Location, route and progress updates
 * all feed viewportDataSource, each followed by evaluate() so NavigationCamera recomputes its
 * frames, and results leave the view through NewMapViewListener, PointAnnotationListener and
 * SurfaceReadyListener callbacks.
 */
package com.valberex.arch.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.RequiresPermission
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.valberex.arch.component.CoMapboxNavigation
import com.valberex.architecture.Utils
import com.valberex.architecture.component.navigation.routecalculator.RouteDetails
import com.valberex.blix.R
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotation
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PolylineAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.createPolylineAnnotationManager
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.gestures.removeOnMapLongClickListener
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.toCameraOptions
import com.mapbox.navigation.base.trip.model.RouteProgressState
import com.mapbox.navigation.core.MapboxNavigation
import com.mapbox.navigation.core.directions.session.RoutesObserver
import com.mapbox.navigation.core.formatter.MapboxDistanceFormatter
import com.mapbox.navigation.core.replay.route.ReplayRouteMapper
import com.mapbox.navigation.core.trip.session.LocationMatcherResult
import com.mapbox.navigation.core.trip.session.LocationObserver
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.core.trip.session.TripSessionState
import com.mapbox.navigation.core.trip.session.TripSessionStateObserver
import com.mapbox.navigation.core.trip.session.VoiceInstructionsObserver
import com.mapbox.navigation.ui.base.util.MapboxNavigationConsumer
import com.mapbox.navigation.ui.maneuver.api.MapboxManeuverApi
import com.mapbox.navigation.ui.maps.camera.NavigationCamera
import com.mapbox.navigation.ui.maps.camera.data.MapboxNavigationViewportDataSource
import com.mapbox.navigation.ui.maps.camera.lifecycle.NavigationBasicGesturesHandler
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraState
import com.mapbox.navigation.ui.maps.camera.state.NavigationCameraStateChangedObserver
import com.mapbox.navigation.ui.maps.camera.transition.NavigationCameraTransitionOptions
import com.mapbox.navigation.ui.maps.location.NavigationLocationProvider
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowApi
import com.mapbox.navigation.ui.maps.route.arrow.api.MapboxRouteArrowView
import com.mapbox.navigation.ui.maps.route.arrow.model.RouteArrowOptions
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineApi
import com.mapbox.navigation.ui.maps.route.line.api.MapboxRouteLineView
import com.mapbox.navigation.ui.maps.route.line.model.MapboxRouteLineOptions
import com.mapbox.navigation.ui.maps.route.line.model.RouteLine
import com.mapbox.navigation.ui.maps.route.line.model.RouteLineResources
import com.mapbox.navigation.ui.voice.api.MapboxSpeechApi
import com.mapbox.navigation.ui.voice.api.MapboxVoiceInstructionsPlayer
import com.mapbox.navigation.ui.voice.model.SpeechAnnouncement
import com.mapbox.navigation.ui.voice.model.SpeechError
import com.mapbox.navigation.ui.voice.model.SpeechValue
import com.mapbox.navigation.ui.voice.model.SpeechVolume
import com.mapbox.navigation.ui.voice.view.MapboxSoundButton
import timber.log.Timber
import java.util.Locale
import kotlin.math.roundToInt

class NewMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), MapController {
    companion object {
        /**
         * Milliseconds handed to the sound button's muteAndExtend/unmuteAndExtend animations.
         */
        private const val BUTTON_ANIMATION_DURATION = 1500L

        // MAPBOX CONFIG CONSTANTS
        private const val PITCH = 60.0
        /**
         * Following-frame zoom in 3D mode, paired with PITCH in setCameraOverrides.
         */
        private const val ZOOM_WITH_TILT = 19.0
        /**
         * Following-frame zoom in 2D mode. It is also the zoom for direct camera moves to a single
         * point or to the last known location.
         */
        private const val ZOOM_STREET_LEVEL = 17.0
    }

    /**
     * True only when simulations were requested and a CoMapboxNavigation was supplied. While
     * navigation runs, it makes locationObserver move the puck and makes
     * updateCurrentLocationPuckLocation return early.
     */
    private var useSimulations: Boolean = false
    /**
     * Selects the follow transition length in setFollowLocation: 300 ms when true, instant when
     * false.
     */
    private var mapStyle3D: Boolean = false
    /**
     * Becomes true only inside the navigation style-load callback, after routes are set. It blocks
     * long-click location picks and, together with useSimulations, external puck updates.
     */
    internal var navigationStarted: Boolean = false

    /**
     * Null until setupMapboxNavigation runs. Every use goes through a safe call, so calls made
     * before then silently do nothing.
     */
    internal var mapboxNavigation: MapboxNavigation? = null
    private var isVoiceInstructionsMuted = false

    /**
     * Makes the global layout listener apply camera overrides only once.
     */
    private var globalLayoutConfigured = false

    private var vehiclePointAnnotationListener: PointAnnotationListener? = null

    private var surfaceReadyListener: SurfaceReadyListener? = null
    private var listener: NewMapViewListener? = null
    private var coMapboxNavigation: CoMapboxNavigation? = null

    /**
     * Holds the single saved-route polyline. highLightSavedRoute replaces it and removeSavedRoute
     * deletes it.
     */
    private var highlightedLine: PolylineAnnotation? = null

    /**
     * Padding for 3D following frames. EdgeInsets takes top, left, bottom, right, and the one
     * horizontal dimension fills both sides.
     */
    private val navigatingPadding: EdgeInsets by lazy {
        EdgeInsets(
                resources.getDimension(R.dimen.map_navigating_padding_top).toDouble(),
                resources.getDimension(R.dimen.map_padding_horizontal).toDouble(),
                resources.getDimension(R.dimen.map_navigating_padding_bottom).toDouble(),
                resources.getDimension(R.dimen.map_padding_horizontal).toDouble()
        )
    }
    /**
     * Padding for overview frames and for moveCameraTo(list). setInitialConfigurations reads it
     * first, during init.
     */
    private val overviewPadding: EdgeInsets by lazy {
        EdgeInsets(
                resources.getDimension(R.dimen.map_overview_padding_top).toDouble(),
                resources.getDimension(R.dimen.map_padding_horizontal).toDouble(),
                resources.getDimension(R.dimen.map_overview_padding_bottom).toDouble(),
                resources.getDimension(R.dimen.map_padding_horizontal).toDouble()
        )
    }

    /**
     * Runs on every layout pass but does its work only on the first, once the view has been
     * measured. At that point measuredHeight gives notNavigationPadding a real value, for example
     * a 1600 px tall view yields a bottom inset of 800.0.
     */
    private val viewTreeGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (!globalLayoutConfigured) {
            setCameraOverrides(false)
            viewportDataSource.evaluate()

            globalLayoutConfigured = true
        }
    }

    /**
     * Bottom padding of half the view height, used when the puck is not kept at the bottom of the screen.
     */
    private val notNavigationPadding
        get() = EdgeInsets(0.0, 0.0, measuredHeight / 2.0, 0.0)

    /**
     * Markers keyed by the caller's id. showMarkerOnLayout adds entries, removeMarkerFromLayout
     * drops them, and cameraChangeListener reports visibility for every key.
     */
    private val pointAnnotations: MutableMap<Long, PointAnnotation> = mutableMapOf()
    /**
     * Shared by routeLineView and routeLineApi so both use the same resources. The line is placed
     * below the "road-label" layer, so street labels stay drawn on top of routes.
     */
    private val options: MapboxRouteLineOptions by lazy {
        MapboxRouteLineOptions.Builder(context)
            .withRouteLineResources(RouteLineResources.Builder().build())
            .displaySoftGradientForTraffic(true)
            .withRouteLineBelowLayerId("road-label")
            .build()
    }
    private val routeLineView: MapboxRouteLineView by lazy { MapboxRouteLineView(options) }
    private val routeLineApi: MapboxRouteLineApi by lazy { MapboxRouteLineApi(options) }
    /**
     * Builds arrow data only. routeArrowView renders that data onto a style.
     */
    private val routeArrowApi: MapboxRouteArrowApi = MapboxRouteArrowApi()
    /**
     * Assigned only in setupMapboxNavigation when distance formatter options exist. onDestroy
     * checks isInitialized before cancelling it.
     */
    private lateinit var maneuverApi: MapboxManeuverApi

    /**
     * Position source for the location puck, wired to the location plugin in init. It is fed by
     * updateCurrentLocationPuckLocation or locationObserver, and resetCameraToOverview reads its
     * last location.
     */
    private val navigationLocationProvider: NavigationLocationProvider = NavigationLocationProvider()

    /**
     * Maps camera states onto the listener: FOLLOWING calls cameraFollowing, OVERVIEW and IDLE
     * both call cameraInIdle, and transition states are ignored.
     */
    private val navigationCameraStateChangedObserver: NavigationCameraStateChangedObserver = NavigationCameraStateChangedObserver {
        Timber.d(it.toString())
        when (it) {
            NavigationCameraState.FOLLOWING -> listener?.cameraFollowing()
            NavigationCameraState.OVERVIEW,
            NavigationCameraState.IDLE -> listener?.cameraInIdle()
            else -> Unit
        }
    }

    /**
     * Forwards the pressed point only while no navigation is running. It returns true in every
     * case, so the long click counts as handled.
     */
    private val onMapLongClickListener: OnMapLongClickListener = OnMapLongClickListener { point ->
        if (!navigationStarted) {
            listener?.onLocationClicked(point)
        }
        true
    }

    /**
     * Each voice instruction is turned into speech asynchronously, and the result goes to
     * speechCallback.
     */
    private val voiceInstructionsObserver: VoiceInstructionsObserver = VoiceInstructionsObserver { voiceInstructions ->
        speechApi.generate(voiceInstructions, speechCallback)
    }

    /**
     * Both outcomes play something: on an error, the fallback announcement it carries is spoken,
     * so an instruction is not lost when generation fails.
     */
    private val speechCallback: MapboxNavigationConsumer<Expected<SpeechError, SpeechValue>> = MapboxNavigationConsumer { expected ->
        expected.fold({ error ->
            // play the fallback announcement
            voiceInstructionsPlayer.play(error.fallback, voiceInstructionsPlayerCallback)
        }, { value ->
            // play the generated announcement
            voiceInstructionsPlayer.play(value.announcement, voiceInstructionsPlayerCallback)
        })
    }
    /**
     * After playback finishes, hands the announcement back to speechApi.clean so it can release
     * what it generated for it.
     */
    private val voiceInstructionsPlayerCallback = MapboxNavigationConsumer<SpeechAnnouncement> { value ->
        speechApi.clean(value)
    }

    /**
     * Fires once the map has finished loading and forwards that to the surface-ready listener, if
     * one is set.
     */
    private val onMapLoadedListener = OnMapLoadedListener {
        surfaceReadyListener?.onSurfaceReady()
    }

    internal val mapboxMapView: MapView
    private val soundButton: MapboxSoundButton
    private val mapboxMap: MapboxMap
    private val routeArrowView: MapboxRouteArrowView
    private val annotationApi: AnnotationPlugin
    private val pointAnnotationManager: PointAnnotationManager
    private val polyLineAnnotationManager: PolylineAnnotationManager

    /**
     * Computes camera frames from location, route and progress input. navigationCamera animates
     * the map to those frames, and only after evaluate() is called.
     */
    private val viewportDataSource: MapboxNavigationViewportDataSource
    internal val navigationCamera: NavigationCamera
    /**
     * Declared lateinit but always assigned in init, so later uses such as onDestroy find it set.
     */
    private lateinit var speechApi: MapboxSpeechApi
    private lateinit var voiceInstructionsPlayer: MapboxVoiceInstructionsPlayer

    /**
     * The order here matters. The layout is inflated first because every view is looked up from
     * it. mapboxMap must exist before the viewport source and camera. setInitialConfigurations
     * needs viewportDataSource. The style loads last.
     */
    init {
        val view = View.inflate(context, R.layout.view_new_map, this)
        mapboxMapView = view.findViewById(R.id.mapView)

        soundButton = view.findViewById(R.id.soundButton)
        // Starts unmuted to match isVoiceInstructionsMuted being false.
        soundButton.unmute()
        soundButton.setOnClickListener { setVoiceInstructionsMuted(!isVoiceInstructionsMuted) }

        // Makes the puck draw positions from navigationLocationProvider instead of the plugin's
        // default provider.
        mapboxMapView.location.apply {
            setLocationProvider(navigationLocationProvider)
        }
        mapboxMap = mapboxMapView.getMapboxMap()

        val routeArrowOptions = RouteArrowOptions.Builder(context).build()
        routeArrowView = MapboxRouteArrowView(routeArrowOptions)
        annotationApi = mapboxMapView.annotations
        pointAnnotationManager = annotationApi.createPointAnnotationManager(mapboxMapView)
        polyLineAnnotationManager = annotationApi.createPolylineAnnotationManager(mapboxMapView)

        viewportDataSource = MapboxNavigationViewportDataSource(mapboxMap)
        navigationCamera = NavigationCamera(mapboxMap, mapboxMapView.camera, viewportDataSource)
        // Speech generation and playback both use US English, whatever the device locale.
        speechApi = MapboxSpeechApi(
            context,
            resources.getString(R.string.mapbox_access_token),
            Locale.US.language
        )
        voiceInstructionsPlayer = MapboxVoiceInstructionsPlayer(
            context,
            resources.getString(R.string.mapbox_access_token),
            Locale.US.language
        )

        setInitialConfigurations()

        setupListeners()

        loadStyle("mapbox://styles/mapbox/streets-v11")
    }

    /**
     * On each camera change, computes the visible coordinate bounds and maps every marker id to
     * whether its point lies inside them. For example, one on-screen marker with id 7 yields
     * {7=true}. Property initializers run in declaration order, so this runs after init; it is
     * only referenced from onStart and onStop.
     */
    private val cameraChangeListener = OnCameraChangeListener { _ ->
        val bounds = mapboxMap.coordinateBoundsForCamera(mapboxMap.getCameraState().toCameraOptions())
        val annotationMap = pointAnnotations.entries.associate { it.key to it.value.point.inBounds(bounds) }
        vehiclePointAnnotationListener?.annotationVisibleOnCameraChanged(annotationMap)
    }

    /**
     * True only for the two listed dark style URIs. Any other URI, or no loaded style, counts as
     * light.
     */
    private val isDark get() = mapboxMap.getStyle()?.styleURI in setOf(
            "mapbox://styles/mapbox/traffic-night-v2",
            "mapbox://styles/mapbox/dark-v10"
        )

    /**
     * Muting sets the player volume to 0 rather than stopping it, so unmuting at volume 1 resumes
     * speech for later instructions.
     */
    private fun setVoiceInstructionsMuted(value: Boolean) {
        isVoiceInstructionsMuted = value
        if (value) {
            soundButton.muteAndExtend(BUTTON_ANIMATION_DURATION)
            voiceInstructionsPlayer.volume(SpeechVolume(0f))
        } else {
            soundButton.unmuteAndExtend(BUTTON_ANIMATION_DURATION)
            voiceInstructionsPlayer.volume(SpeechVolume(1f))
        }
    }

    /**
     * Each product is negative only when the coordinate lies strictly between the two edges,
     * whichever edge is larger. Example: longitude 10 with edges 12 and 8 gives (10-12)*(10-8) =
     * -4, so it is inside. A point exactly on an edge gives 0 and counts as outside.
     */
    private fun Point.inBounds(bounds: CoordinateBounds): Boolean {
        val isLongitudeBetween = (longitude() - bounds.northeast.longitude()) * (longitude() - bounds.southwest.longitude()) < 0
        val isLatitudeBetween = (latitude() - bounds.northeast.latitude()) * (latitude() - bounds.southwest.latitude()) < 0
        return isLongitudeBetween && isLatitudeBetween
    }

    fun setVehiclePointAnnotationListener(pointAnnotationListener: PointAnnotationListener) {
        vehiclePointAnnotationListener = pointAnnotationListener
    }

    /**
     * Clears the field only when the same instance is passed, so removing an old listener cannot
     * drop a newer one.
     */
    fun removeVehiclePointAnnotationListener(pointAnnotationListener: PointAnnotationListener) {
        if (vehiclePointAnnotationListener == pointAnnotationListener) {
            vehiclePointAnnotationListener = null
        }
    }

    /**
     * Needs setupMapboxNavigation first. Otherwise every navigation registration is skipped
     * through the null-safe calls, and only the camera listener is added. The replay progress
     * observer is registered only when CoMapboxNavigation provides one.
     */
    override fun onStart() {
        mapboxNavigation?.registerRouteProgressObserver(routeProgressObserver)
        mapboxNavigation?.registerRoutesObserver(routesObserver)
        coMapboxNavigation?.replayProgressObserver?.let {
            mapboxNavigation?.registerRouteProgressObserver(it)
        }

        mapboxNavigation?.registerLocationObserver(locationObserver)
        mapboxNavigation?.registerVoiceInstructionsObserver(voiceInstructionsObserver)
        mapboxMap.addOnCameraChangeListener(cameraChangeListener)
        mapboxNavigation?.registerTripSessionStateObserver(tripSessionStateObserver)
    }

    /**
     * Mirrors onStart one-to-one, so each observer registered there is removed here.
     */
    override fun onStop() {
        mapboxNavigation?.unregisterRouteProgressObserver(routeProgressObserver)
        mapboxNavigation?.unregisterRoutesObserver(routesObserver)
        coMapboxNavigation?.replayProgressObserver?.let {
            mapboxNavigation?.unregisterRouteProgressObserver(it)
        }
        mapboxNavigation?.unregisterLocationObserver(locationObserver)
        mapboxNavigation?.unregisterVoiceInstructionsObserver(voiceInstructionsObserver)
        mapboxMap.removeOnCameraChangeListener(cameraChangeListener)
        mapboxNavigation?.unregisterTripSessionStateObserver(tripSessionStateObserver)
    }

    /**
     * Cancels pending route line, maneuver and speech work and shuts the player down. It stops an
     * active trip session and removes the listeners that setupListeners added, which onStop does
     * not cover.
     */
    override fun onDestroy() {
        if (::maneuverApi.isInitialized) maneuverApi.cancel()
        routeLineApi.cancel()
        routeLineView.cancel()
        speechApi.cancel()
        voiceInstructionsPlayer.shutdown()
        mapboxMap.removeOnMapLoadedListener(onMapLoadedListener)
        if (mapboxNavigation?.getTripSessionState() == TripSessionState.STARTED) {
            mapboxNavigation?.stopTripSession()
        }
        navigationCamera.unregisterNavigationCameraStateChangeObserver(navigationCameraStateChangedObserver)
        viewTreeObserver.removeOnGlobalLayoutListener(viewTreeGlobalLayoutListener)
        mapboxMap.removeOnMapLongClickListener(onMapLongClickListener)
    }

    /**
     * Simulation stays off when no CoMapboxNavigation is given. The raw useSimulations flag is
     * still passed to getMapboxNavigationInstance.
     */
    override fun setupMapboxNavigation(coMapboxNavigation: CoMapboxNavigation?, useSimulations: Boolean) {
        this@NewMapView.useSimulations = useSimulations && coMapboxNavigation != null
        this@NewMapView.coMapboxNavigation = coMapboxNavigation
        mapboxNavigation = coMapboxNavigation?.getMapboxNavigationInstance(context, useSimulations)
        // maneuverApi is assigned only when distance formatter options exist. routeProgressObserver
        // reads it unguarded, so this must have produced it before that runs.
        mapboxNavigation?.navigationOptions?.distanceFormatterOptions?.let {
            maneuverApi = MapboxManeuverApi(
                MapboxDistanceFormatter(it)
            )
        }
    }

    /**
     * Reports false through the callback when neither fine nor coarse location is granted. It
     * reports true after starting the trip session, and it never calls back at all when
     * mapboxNavigation is null.
     */
    @RequiresPermission(anyOf = [Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION])
    private fun startSession(listener: (Boolean) -> Unit) {
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            listener(false)
            return
        }
        mapboxNavigation?.let {
            it.startTripSession()
            listener(true)
        }
    }

    private fun stopSession() {
        mapboxNavigation?.stopTripSession()
    }

    /**
     * Only one NewMapViewListener is kept; setting a new one replaces the previous one.
     */
    override fun setMapViewListener(listener: NewMapViewListener) {
        this.listener = listener
    }

    /**
     * Clears only when the given listener is the current one.
     */
    override fun removeListener(mapListener: NewMapViewListener) {
        if (listener == mapListener) {
            listener = null
        }
    }

    /**
     * The gestures handler lets the navigation camera react to the user moving the map by hand.
     * The global layout listener finishes the camera setup once the view is measured.
     */
    private fun setupListeners() {
        mapboxMapView.camera.addCameraAnimationsLifecycleListener(
            NavigationBasicGesturesHandler(navigationCamera)
        )
        navigationCamera.registerNavigationCameraStateChangeObserver(navigationCameraStateChangedObserver)
        mapboxMap.addOnMapLongClickListener(onMapLongClickListener)
        viewTreeObserver.addOnGlobalLayoutListener(viewTreeGlobalLayoutListener)
        mapboxMap.addOnMapLoadedListener(onMapLoadedListener)
    }

    /**
     * Hides logo, attribution, compass and scale bar, and disables rotate and pitch gestures.
     * Overview frames are fixed at bearing 45 and pitch 0, with updates to both disallowed, so
     * route previews keep that angle.
     */
    private fun setInitialConfigurations() {
        mapboxMapView.location.pulsingEnabled = true
        mapboxMapView.logo.enabled = false
        mapboxMapView.attribution.enabled = false
        mapboxMapView.gestures.rotateEnabled = false
        mapboxMapView.gestures.pitchEnabled = false
        mapboxMapView.compass.enabled = false
        mapboxMapView.scalebar.enabled = false

        viewportDataSource.overviewBearingPropertyOverride(45.0)
        viewportDataSource.overviewPitchPropertyOverride(0.0)
        viewportDataSource.options.overviewFrameOptions.bearingUpdatesAllowed = false
        viewportDataSource.options.overviewFrameOptions.pitchUpdatesAllowed = false
        viewportDataSource.overviewPadding = overviewPadding
    }

    /**
     * Stops automatic camera tracking. The state observer then reports cameraInIdle.
     */
    override fun setDontFollowLocation() {
        navigationCamera.requestNavigationCameraToIdle()
    }

    /**
     * In 3D the follow transition is capped at 300 ms; in 2D a max duration of 0 makes it jump at
     * once.
     */
    override fun setFollowLocation() {
        navigationCamera.requestNavigationCameraToFollowing(
            stateTransitionOptions = NavigationCameraTransitionOptions.Builder()
                .maxDuration(if (mapStyle3D) 300 else 0)
                .build()
        )
    }

    /**
     * Frames the current route data using overviewPadding and the fixed overview bearing and
     * pitch.
     */
    override fun zoomToRealReach() {
        navigationCamera.requestNavigationCameraToOverview()
    }

    /**
     * Switches following frames to flat, north-offset 2D values and re-evaluates so the camera
     * picks them up immediately.
     */
    override fun setMapStyle2D() {
        Timber.d("Called")
        mapStyle3D = false
        setCameraOverrides(false)
        viewportDataSource.evaluate()
    }

    /**
     * Does nothing when the provider has no last location yet. Otherwise it centres north-up and
     * flat at street zoom, without animation.
     */
    override fun resetCameraToOverview() {
        navigationLocationProvider.getLastLocation()?.run {
            val cameraOptions = CameraOptions.Builder()
                .center(Point.fromLngLat(longitude, latitude))
                .bearing(0.0)
                .pitch(0.0)
                .zoom(ZOOM_STREET_LEVEL)
                .build()

            mapboxMap.setCamera(cameraOptions)
        }
    }

    /**
     * Creates a marker on first sight of an id. After that it only moves the point; drawable and
     * size from later calls are ignored. If the drawable cannot become a bitmap, no annotation or
     * map entry is made, so the next call with that id tries to create it again.
     */
    override fun showMarkerOnLayout(
        point: Point,
        id: Long,
        drawableRes: Int,
        iconSizeMultiplier: Double
    ) {
        if (!pointAnnotations.contains(id)) {
            createAnnotationOptions(drawableRes, point, iconSizeMultiplier)?.let {
                pointAnnotations[id] = pointAnnotationManager.create(it)
            }
        } else {
            pointAnnotations[id]?.let {
                it.point = point
                pointAnnotationManager.update(it)
            }
        }
    }

    /**
     * Unknown ids are ignored.
     */
    override fun removeMarkerFromLayout(id: Long) {
        pointAnnotations[id]?.let {
            pointAnnotationManager.delete(it)
            pointAnnotations.remove(id)
        }
    }

    /**
     * Frames the camera on the saved polyline's points. Without a saved line it does nothing.
     */
    private fun moveCameraToSavedRoute() {
        highlightedLine?.run {
            moveCameraTo(points)
        }
    }

    /**
     * Fits all points inside overviewPadding with bearing 0 and pitch 0.
     */
    override fun moveCameraTo(points: List<Point>) {
        mapboxMap.setCamera(
            mapboxMap.cameraForCoordinates(
                points,
                overviewPadding,
                0.0,
                0.0
            )
        )
    }

    /**
     * Centres on one point at street zoom, north-up and flat, with no animation.
     */
    override fun moveCameraTo(point: Point) {
        mapboxMap.setCamera(
            CameraOptions.Builder()
                .center(point)
                .bearing(0.0)
                .pitch(0.0)
                .zoom(ZOOM_STREET_LEVEL)
                .build()
        )
    }

    /**
     * Uses the routes last given to routeLineApi, normally by highlightRoutes, and does nothing
     * when there are none. After the trip session starts, it swaps to the traffic style matching
     * the current darkness. Only once that style is ready does it set routes, start replay of the
     * first route, follow the puck and set navigationStarted.
     */
    override fun startNavigation() {
        val routes = routeLineApi.getRoutes()
        if (routes.isNotEmpty()) {
            startSession { started ->
                if (started) {
                    loadStyle(
                        if (isDark) "mapbox://styles/mapbox/traffic-night-v2" else "mapbox://styles/mapbox/traffic-day-v2"
                    ) {
                        mapboxNavigation?.setRoutes(routes)
                        // startSimulation has no effect when CoMapboxNavigation has no replayer.
                        startSimulation(routes.first())

                        navigationCamera.requestNavigationCameraToFollowing()
                        // Pulsing is switched off during navigation and switched back on in
                        // endNavigation.
                        mapboxMapView.location.pulsingEnabled = false

                        navigationStarted = true
                    }
                }
            }
        }
    }

    /**
     * Clears navigationStarted before stopping replay and the session. The resulting STOPPED state
     * reaches tripSessionStateObserver, which calls onNavigationEnded.
     */
    override fun endNavigation() {
        mapboxMapView.location.pulsingEnabled = true

        navigationStarted = false

        endSimulation()
        stopSession()
    }

    /**
     * Navigation styles are traffic styles, so clearing from one also restores the plain style.
     * Example: traffic-night-v2 counts as dark, so dark-v10 loads and routes are cleared once it
     * is ready. On any other style, routes are cleared on the current style, and nothing happens
     * if no style is loaded.
     */
    override fun clearAllRoutes() {
        val styleURI = mapboxMap.getStyle()?.styleURI
        if (styleURI in setOf("mapbox://styles/mapbox/traffic-day-v2", "mapbox://styles/mapbox/traffic-night-v2")) {
            loadStyle(if (isDark) "mapbox://styles/mapbox/dark-v10" else "mapbox://styles/mapbox/streets-v11") { clearStyleRoutes(it) }
        } else mapboxMap.getStyle()?.let { clearStyleRoutes(it) }
    }

    /**
     * Emptying the navigation routes lets routesObserver clear as well. Arrows, route lines and
     * viewport route data are then cleared directly on this style, and evaluate() reframes the
     * camera without a route.
     */
    private fun clearStyleRoutes(style: Style) {
        mapboxNavigation?.setRoutes(emptyList())

        routeArrowView.render(style, routeArrowApi.clearArrows())
        routeLineApi.clearRouteLine { routeLineView.renderClearRouteLineValue(style, it) }

        viewportDataSource.clearRouteData()
        viewportDataSource.evaluate()
    }

    /**
     * During simulated navigation, external fixes are dropped because locationObserver drives the
     * puck from replayed, map-matched locations. Otherwise the fix feeds both the viewport and the
     * puck.
     */
    override fun updateCurrentLocationPuckLocation(location: Location) {
        if (useSimulations && navigationStarted) {
            return
        } else {
            coMapboxNavigation?.mapboxReplayer?.pushRealLocation(context, 0.0)
        }

        viewportDataSource.onLocationChanged(location)
        viewportDataSource.evaluate()
        navigationLocationProvider.changePosition(location)
    }

    /**
     * Replaces whatever the replayer held with events mapped from the route geometry. It seeks to
     * the first event so playback begins at the route's start.
     */
    internal fun startSimulation(route: DirectionsRoute) {
        coMapboxNavigation?.mapboxReplayer?.run {
            stop()
            clearEvents()
            val replayEvents = ReplayRouteMapper().mapDirectionsRouteGeometry(route)
            pushEvents(replayEvents)
            pushRealLocation(context, 0.0)
            seekTo(replayEvents.first())
            play()
        }
    }

    /**
     * Loading a new URI replaces the style. The callback also re-enables the location component if
     * it is off, so the puck stays visible after a style swap.
     */
    private fun loadStyle(style: String, listener: ((Style) -> Unit)? = null) {
        // Don't update style uri if it is already loaded
        mapboxMap.getStyle()?.getStyleURI()?.let {
            // When this URI is already loaded, the listener is invoked with the current style and
            // no reload happens.
            if (it == style) {
                mapboxMap.getStyle()?.let { loaded -> listener?.invoke(loaded) }
                return
            }
        }

        mapboxMap.loadStyleUri(style) {
            if (!mapboxMapView.location.enabled) {
                mapboxMapView.location.updateSettings {
                    this.enabled = true
                }
            }
            listener?.invoke(it)
        }
    }

    /**
     * Clearing events and stopping leaves the replayer idle until the next startSimulation.
     */
    private fun endSimulation() {
        coMapboxNavigation?.mapboxReplayer?.clearEvents()
        coMapboxNavigation?.mapboxReplayer?.stop()
    }

    /**
     * Switches following frames to tilted 3D values with a free bearing and re-evaluates right
     * away.
     */
    override fun setMapStyle3D() {
        mapStyle3D = true
        setCameraOverrides(true)
        viewportDataSource.evaluate()
    }

    /**
     * Jumps straight to the overview frame, with a max duration of 0.
     */
    override fun zoomToRoute() {
        navigationCamera.requestNavigationCameraToOverview(
            stateTransitionOptions = NavigationCameraTransitionOptions.Builder()
                .maxDuration(0)
                .build()
        )
    }

    /**
     * An empty list does nothing. All routes are drawn, and onRouteHighlighted fires only when the
     * draw data has no error; errors are only logged. The viewport frames the first route, so list
     * order decides the primary route.
     */
    override fun highlightRoutes(routes: List<RouteDetails>) {
        if (routes.isEmpty()) return
        val routeLines = routes.map { RouteLine(it.directionsRoute, null) }
        routeLineApi.setRoutes(
            routeLines
        ) { value ->
            mapboxMap.getStyle()?.apply {
                if (!value.isError) {
                    routeLineView.renderRouteDrawData(this, value)
                    listener?.onRouteHighlighted()
                } else Timber.d(value.error.toString())
            }
        }

        viewportDataSource.onRouteChanged(routes.first().directionsRoute)
        viewportDataSource.evaluate()
    }

    /**
     * Width 5 with round joins. Any earlier saved line is deleted first, so at most one exists,
     * and the camera is then framed on the new line.
     */
    override fun highLightSavedRoute(points: List<Point>, lineColor: Int) {
        val polylineOptions = PolylineAnnotationOptions()
            .withPoints(points)
            .withLineColor(lineColor)
            .withLineWidth(5.0)
            .withLineJoin(LineJoin.ROUND)

        removeSavedRoute()
        highlightedLine = polyLineAnnotationManager.create(polylineOptions)
        moveCameraToSavedRoute()
    }

    /**
     * A second call is harmless because the field is already null.
     */
    override fun removeSavedRoute() {
        highlightedLine?.run {
            polyLineAnnotationManager.delete(this)
            highlightedLine = null
        }
    }

    /**
     * 3D: zoom 19, pitch 60, no bearing override (null) with bearing updates allowed, and
     * navigatingPadding. 2D: zoom 17, pitch 0, bearing fixed at 45 with updates disallowed, and
     * bottom padding of half the view height. Callers must call evaluate() afterwards for the
     * change to show.
     */
    private fun setCameraOverrides(isInFollowWithPitchMode: Boolean) {
        viewportDataSource.followingZoomPropertyOverride(if (isInFollowWithPitchMode) ZOOM_WITH_TILT else ZOOM_STREET_LEVEL)
        viewportDataSource.followingPitchPropertyOverride(if (isInFollowWithPitchMode) PITCH else 0.0)
        viewportDataSource.followingBearingPropertyOverride(if (!isInFollowWithPitchMode) 45.0 else null)

        viewportDataSource.options.followingFrameOptions.run {
            bearingUpdatesAllowed = isInFollowWithPitchMode
        }
        viewportDataSource.followingPadding = if (isInFollowWithPitchMode) navigatingPadding else notNavigationPadding
    }

    /**
     * Returns null when the drawable resource cannot be loaded or rendered, so showMarkerOnLayout
     * creates no marker.
     */
    private fun createAnnotationOptions(
        drawableRes: Int,
        point: Point,
        iconSizeMultiplier: Double
    ): PointAnnotationOptions? {
        val drawable = bitmapFromDrawableRes(context, drawableRes) ?: return null

        return PointAnnotationOptions()
            .withPoint(point)
            .withIconSize(iconSizeMultiplier)
            .withIconImage(drawable)
    }

    private fun bitmapFromDrawableRes(context: Context, resourceId: Int) = convertDrawableToBitmap(
        AppCompatResources.getDrawable(context, resourceId)
    )

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is copied and drawn into
     * a square of 60 dp converted by Utils.dpToPx. It returns null when the drawable is null or
     * has no constant state to copy from.
     */
    private fun convertDrawableToBitmap(sourceDrawable: Drawable?): Bitmap? {
        if (sourceDrawable == null) {
            return null
        }
        return if (sourceDrawable is BitmapDrawable) {
            sourceDrawable.bitmap
        } else {
            // copying drawable object to not manipulate on the same reference
            val drawable = sourceDrawable.constantState?.newDrawable()?.mutate() ?: return null
            val bitmap = Bitmap.createBitmap(
                Utils.dpToPx(context, 60f).roundToInt(),
                Utils.dpToPx(context, 60f).roundToInt(),
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap
        }
    }

    /**
     * Only one surface-ready listener is kept; a new one replaces the old.
     */
    override fun setOnSurfaceReadyListener(surfaceReadyListener: SurfaceReadyListener) {
        this.surfaceReadyListener = surfaceReadyListener
    }

    override fun removeOnSurfaceReadyListener(surfaceReadyListener: SurfaceReadyListener) {
        if (this.surfaceReadyListener == surfaceReadyListener) {
            this.surfaceReadyListener = null
        }
    }

    /**
     * Acts only during simulated navigation, when map-matched replay locations should move the
     * puck. Outside that case, updateCurrentLocationPuckLocation does the same work from external
     * fixes.
     */
    private val locationObserver = object : LocationObserver {
        override fun onNewLocationMatcherResult(locationMatcherResult: LocationMatcherResult) {
            // update location puck's position on the map
            if (useSimulations && navigationStarted) {
                val enhancedLocation = locationMatcherResult.enhancedLocation
                navigationLocationProvider.changePosition(
                        location = enhancedLocation,
                        keyPoints = locationMatcherResult.keyPoints
                )

                // update camera position to account for new location
                viewportDataSource.onLocationChanged(enhancedLocation)
                viewportDataSource.evaluate()
            }
        }

        // Raw locations are ignored; only matched results are used.
        override fun onNewRawLocation(rawLocation: Location) {
        }
    }

    /**
     * The sound button is shown only while the trip session is STARTED. Reaching STOPPED notifies
     * onNavigationEnded, and that includes stops triggered by endNavigation.
     */
    private val tripSessionStateObserver = TripSessionStateObserver { tripSessionState ->
        soundButton.visibility = if (tripSessionState == TripSessionState.STARTED) View.VISIBLE else View.GONE
        if (tripSessionState == TripSessionState.STOPPED) {
            listener?.onNavigationEnded()
        }
    }

    /**
     * Fires when MapboxNavigation's routes change. A non-empty list is drawn without the error
     * check used in highlightRoutes. An empty list clears lines and arrows when a style is loaded,
     * and it always clears the viewport route data.
     */
    private val routesObserver = RoutesObserver { routeUpdateResult ->
        if (routeUpdateResult.routes.isNotEmpty()) {
            val routeLines = routeUpdateResult.routes.map { RouteLine(it, null) }

            routeLineApi.setRoutes(
                routeLines
            ) { value ->
                mapboxMap.getStyle()?.apply {
                    routeLineView.renderRouteDrawData(this, value)
                }
            }

            viewportDataSource.onRouteChanged(routeUpdateResult.routes.first())
            viewportDataSource.evaluate()
        } else {
            val style = mapboxMap.getStyle()
            if (style != null) {
                routeLineApi.clearRouteLine {
                    routeLineView.renderClearRouteLineValue(style, it)
                }
                routeArrowView.render(style, routeArrowApi.clearArrows())
            }

            viewportDataSource.clearRouteData()
            viewportDataSource.evaluate()
        }
    }

    /**
     * For each progress update, the camera updates first, then the upcoming maneuver arrow is
     * drawn when a style is loaded. After that comes the completion check and the progress report.
     */
    private val routeProgressObserver = RouteProgressObserver { routeProgress ->
        Timber.d("New progress: $routeProgress")
        // update the camera position to account for the new route progress
        viewportDataSource.onRouteProgressChanged(routeProgress)
        viewportDataSource.evaluate()

        // draw the upcoming maneuver arrow on the map
        val style = mapboxMap.getStyle()
        if (style != null) {
            val maneuverArrowResult = routeArrowApi.addUpcomingManeuverArrow(routeProgress)
            routeArrowView.renderManeuverUpdate(style, maneuverArrowResult)
        }
        // Reaching COMPLETE notifies navigationComplete, but progress is still reported
        // afterwards.
        if (routeProgress.currentState == RouteProgressState.COMPLETE) {
            listener?.navigationComplete()
        }
        // When maneuvers can't be built, progress is reported with null maneuvers and the error is
        // logged, so listeners still receive every update.
        maneuverApi.getManeuvers(routeProgress).fold({ error ->
            listener?.reportNavigationProgressData(
                routeProgress,
                null
            )
            Timber.e(error.throwable)
        }, { maneuvers ->
            listener?.reportNavigationProgressData(
                routeProgress,
                maneuvers
            )
        })
    }
}
