package com.valberex.blix.jobs

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import com.valberex.architecture.component.navigation.model.NavigationInfoModel_
import com.valberex.architecture.component.navigation.model.NavigationStateModel_
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_
import com.valberex.architecture.component.triprecording.service.TripRecordingService_
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import android.view.MotionEvent
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.valberex.arch.view.NewMapView
import com.valberex.architecture.view.navigationinfo.RouteDetailPagerAdapter
import com.valberex.architecture.view.vehicledata.MetricViewHolder
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription
import com.valberex.architecture.view.navigationinfo.RouteInfoViewPagerItem
import com.valberex.blix.jobs.JobApp.Companion.flipper
import com.valberex.blix.jobs.JobApp.Companion.texts
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.location
import com.valberex.arch.fragment.newmap.NewMapFragment
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.location.LocationObserverService_
import com.valberex.architecture.component.location.model.LocationModel_
import com.valberex.architecture.component.map.model.FollowLocationModel_
import com.valberex.blix.R
import com.valberex.stubs.server.StandInServer
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The map and navigation jobs of the main screen (map, destination, routes,
 * turn-by-turn navigation, find vehicle, external display) on the Mapbox stand-in, the served
 * Mapbox services client and the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationJobsTest {
    private val app = JobApp()
    private val context get() = app.context

    companion object {
        const val PANEL_TAG = "com.valberex.architecture.activity.main.MainActivity.NAVIGATION_INFO_FRAGMENT"
        const val DESTINATION_PIN = 100L
        const val VEHICLE_PIN = 200L
        const val TRIP_SAVING_TAG = "com.valberex.architecture.activity.main.MainActivity.TRIP_SAVING_VIEW_FRAGMENT_TAG"
    }

    @Before
    fun setUp() {
        app.retrofitAsOnThePhone()
        app.start()
    }

    @After
    fun tearDown() = app.stop()

    // --- jobs ---

    /** The map shows the device's location and follows it; the follow button toggles follow and overview. */
    @Test
    fun mapShowsAndFollowsTheUsersLocationAndTheFollowButtonTogglesOverview() {
        val main = app.logIn()
        val map = mapView(main)
        fix(52.5200, 13.4050)
        app.waitUntil("puck at the location") { map.location.puckLocation?.latitude() == 52.5200 }
        app.waitUntil("camera following", { center(map) }) { near(map, 52.5200, 13.4050) }

        fix(52.5210, 13.4070)
        app.waitUntil("camera follows", { center(map) }) { near(map, 52.5210, 13.4070) }

        // pressed while following: overview, the camera stays where it is
        val follow = main.findViewById<View>(R.id.mapLocationButton)
        follow.performClick()
        app.waitUntil("overview") { !FollowLocationModel_.getInstance_(context).data }
        fix(52.5230, 13.4100)
        app.idle(300)
        assertTrue(center(map), near(map, 52.5210, 13.4070))

        // pressed again: the camera follows the location again
        follow.performClick()
        app.waitUntil("following again", { center(map) }) { near(map, 52.5230, 13.4100) }
        assertTrue(FollowLocationModel_.getInstance_(context).data)
    }


    /** An address searched by its first letters (geocoder via the server) is chosen; the panel shows it and the map its pin. */
    @Test
    fun anAddressChosenFromTheSearchOpensThePanelWithItAndAPin() {
        val main = app.logIn()
        fix(52.5200, 13.4050)
        val panel = search(main, "Alexanderpl")
        val address = panel.findViewById<AutoCompleteTextView>(R.id.etAddress)
        assertEquals("Alexanderplatz 1, 10178 Berlin, Germany", address.adapter.getItem(0).toString())
        choose(address, 0)

        app.waitUntil("destination shown") { flipper(panel, R.id.vfRouteCalculationInfo) == 1 }
        assertEquals("Alexanderplatz 1, 10178 Berlin, Germany", panel.findViewById<TextView>(R.id.tvAddress).text.toString())
        app.waitUntil("pin") { pins(main)[DESTINATION_PIN]?.let { it.latitude() == 52.5219 && it.longitude() == 13.4132 } == true }
    }

    /** A long press on the map asks for routes to there; the pager shows distance, ascent, descent and the graph; the route is drawn. */
    @Test
    fun aLongPressOnTheMapShowsTheRoutesThereWithTheirHeightsAndDrawsTheHighlightedOne() {
        val main = app.logIn()
        val map = mapView(main)
        fix(52.5200, 13.4050)
        app.waitUntil("camera on the user", { center(map) }) { near(map, 52.5200, 13.4050) }
        // an address chosen from the search and cancelled leaves no label for the next destination
        val searched = search(main, "Alexanderpl")
        choose(searched.findViewById(R.id.etAddress), 0)
        app.waitUntil("destination shown") { flipper(searched, R.id.vfRouteCalculationInfo) == 1 }
        searched.findViewById<View>(R.id.bCancelRouteCalculation).performClick()
        app.waitUntil("panel closed") { main.supportFragmentManager.findFragmentByTag(PANEL_TAG) == null }
        longPress(map, map.width / 2f + 200, map.height / 2f)

        val panel = waitForPanel(main)
        app.waitUntil("destination shown") { flipper(panel, R.id.vfRouteCalculationInfo) == 1 }
        assertEquals("", panel.findViewById<TextView>(R.id.tvAddress).text.toString())
        app.waitUntil("pin") { pins(main).containsKey(DESTINATION_PIN) }
        val pager = panel.findViewById<ViewPager>(R.id.pager)
        app.waitUntil("routes", { texts(panel) }) { pager.adapter?.count ?: 0 > 0 }
        val page = (pager.adapter as RouteDetailPagerAdapter).getItem(0) as RouteInfoViewPagerItem
        val route = page.routeDetails
        assertTrue(route.distanceInMeters > 0)
        assertTrue(route.points.size > 1)
        assertEquals(route.distanceString, page.findViewById<TextView>(R.id.tvDistance).text.toString())
        assertTrue(route.distanceString, route.distanceString.endsWith(" km"))
        assertEquals(route.totalAscentString, page.findViewById<TextView>(R.id.tvAscent).text.toString())
        assertEquals(route.totalDescentString, page.findViewById<TextView>(R.id.tvDescent).text.toString())
        app.waitUntil("highlighted route drawn") { map.getMapboxMap().getStyle()?.styleLayerExists("mapbox-navigation-route-layer") == true }
    }


    /** Start shows the turn, instruction and progress, switches the map and starts recording; the ride moves them on; arrival ends navigation. */
    @Test
    fun startedNavigationShowsTheTurnAndProgressFollowsTheRideAndArrivalEndsIt() {
        val main = app.logIn()
        val map = mapView(main)
        fix(52.5200, 13.4050)
        val panel = routesTo(main, "Alexanderpl")
        startNavigation(panel)

        app.waitUntil("navigating", { texts(panel) }) {
            flipper(panel, R.id.vfToolbar) == 1 && map.getMapboxMap().getStyle()?.styleURI == "mapbox://styles/mapbox/traffic-day-v2"
        }
        assertTrue(NavigationStateModel_.getInstance_(context).data)
        assertTrue(startedServices().contains(TripRecordingService_::class.java.name))
        fix(52.5201, 13.4052)
        app.waitUntil("instruction", { texts(panel) }) { panel.findViewById<TextView>(R.id.tvNavigationInfo).text.startsWith("Head ") }
        val first = NavigationInfoModel_.getInstance_(context).data.distanceToDestination

        fix(52.5210, 13.4091) // half way
        app.waitUntil("progress", { texts(panel) }) { NavigationInfoModel_.getInstance_(context).data.distanceToDestination < first * 0.6 }
        // the dashboard's ETA (its navigation row): now and the time to go (seconds)
        val row = app.dashboard(main).findViewById<MetricViewHolder>(R.id.dataRow3)
        val shown = MetricViewHolder::class.java.getDeclaredField("metricViewValueMap").apply { isAccessible = true }.get(row) as Map<*, *>
        app.waitUntil("ETA on the dashboard", { "${shown[MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL]}" }) {
            val eta = Date(System.currentTimeMillis() + NavigationInfoModel_.getInstance_(context).data.timeToDestination * 1000L)
            listOf(eta, Date(eta.time - 5000)).any { shown[MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL] == SimpleDateFormat("HH:mm").format(it) }
        }

        fix(52.5219, 13.4132) // there
        app.waitUntil("arrived") { !NavigationStateModel_.getInstance_(context).data }
        app.waitUntil("trip saving") { main.supportFragmentManager.findFragmentByTag(TRIP_SAVING_TAG) != null }
        assertNull(main.supportFragmentManager.findFragmentByTag(PANEL_TAG))
    }


    /** Find vehicle in the drawer shows the vehicle's pin from its location link and the time of its last update; refresh asks again. */
    @Test
    fun findVehicleShowsThePinAndTheLastUpdateAndRefreshAsksAgain() {
        val main = app.logIn()
        findVehicle(main)
        app.waitUntil("vehicle pin") { pins(main)[VEHICLE_PIN]?.let { it.latitude() == 52.52 && it.longitude() == 13.405 } == true }
        val fragment = mapFragment(main)
        app.waitUntil("last update shown") { fragment.vehicleUpdateLayout.visibility == View.VISIBLE }
        assertTrue(fragment.tvVehicleLatestUpdate.text.isNotEmpty())
        val asked = ShadowDialog.getLatestDialog()
        assertTrue(texts(asked.window!!.decorView).contains(main.getString(R.string.text_locating_vehicle)))

        fragment.bRefreshVehicle.performClick()
        app.waitUntil("asked again") { ShadowDialog.getLatestDialog() !== asked }
        app.waitUntil("answered") { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(pins(main).containsKey(VEHICLE_PIN))
    }

    /** While navigating each turn update writes the navigation frame to the module's register; after, the empty frame. */
    @Test
    fun whileNavigatingTurnUpdatesWriteTheNavigationFrameToTheModuleAndAfterwardsTheEmptyFrame() {
        val module = app.demoModule()
        val main = app.logIn()
        app.waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the terms, five seconds after start
        val dash = app.dashboard(main)
        app.waitUntil("connected") { flipper(dash, R.id.vfBluetoothConnectionState) == 2 }
        fix(52.5200, 13.4050)
        val panel = routesTo(main, "Alexanderpl")
        startNavigation(panel)
        app.waitUntil("navigating") { mapView(main).getMapboxMap().getStyle()?.styleURI == "mapbox://styles/mapbox/traffic-day-v2" }

        fix(52.5210, 13.4091) // half way
        app.waitUntil("navigation frame", { module.lastWrite("F0AA")?.joinToString { "%02x".format(it) } ?: "none" }) {
            val frame = module.lastWrite("F0AA")
            val info = NavigationInfoModel_.getInstance_(context).data
            frame != null && info != null && frame[8].toInt() == 1 && ByteBuffer.wrap(frame, 4, 4).int == info.distanceToNextAdvice && info.distanceToNextAdvice > 0
        }

        panel.findViewById<View>(R.id.bExitNavigation).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitUntil("empty frame") { module.lastWrite("F0AA")?.let { frame -> (2 until 10).all { frame[it].toInt() == 0 } } == true }
    }

    // --- rules and error paths ---

    /** Exit asks first; confirmed, it stops navigation and recording and opens trip saving. */
    @Test
    fun exitingNavigationAsksFirstThenStopsNavigationAndRecordingAndOpensTripSaving() {
        val main = app.logIn()
        app.waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the terms, five seconds after start
        fix(52.5200, 13.4050)
        val panel = routesTo(main, "Alexanderpl")
        startNavigation(panel)
        app.waitUntil("navigating") { flipper(panel, R.id.vfToolbar) == 1 }

        panel.findViewById<View>(R.id.bExitNavigation).performClick()
        val resume = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(resume.window!!.decorView).contains(main.getString(R.string.title_exit_navigation)))
        resume.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        app.idle(200)
        assertTrue(NavigationStateModel_.getInstance_(context).data)

        panel.findViewById<View>(R.id.bExitNavigation).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitUntil("stopped") { !NavigationStateModel_.getInstance_(context).data }
        app.waitUntil("trip saving") { main.supportFragmentManager.findFragmentByTag(TRIP_SAVING_TAG) != null }
        assertFalse(TripRecordingStateModel_.getInstance_(context).data)
        assertTrue(shadowOf(context).nextStoppedService?.component?.className == TripRecordingService_::class.java.name)
    }

    /** Find vehicle: a vehicle without a location module shows its dialog; a request error shows its toast. */
    @Test
    fun findVehicleWithoutALocationModuleShowsItsDialogAndARequestErrorItsToast() {
        val main = app.logIn()
        app.waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick() // the terms, five seconds after start
        StandInServer.setLocationModule("c0ffee000001", false)
        findVehicle(main)
        app.waitUntil("dialog") { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(main.getString(R.string.title_location_unavailable)) }
        assertFalse(pins(main).containsKey(VEHICLE_PIN))
        ShadowDialog.getLatestDialog().dismiss()

        StandInServer.stop()
        findVehicle(main)
        app.waitUntil("toast") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.err_no_internet_connection) }
        assertFalse(pins(main).containsKey(VEHICLE_PIN))
    }

    /** Routes: a destination over 300 km away shows its message and closes the panel; a failed route request shows its message. */
    @Test
    fun aDestinationOver300KmAndAFailedRouteRequestShowTheirMessages() {
        val main = app.logIn()
        fix(52.5200, 13.4050)
        choose(search(main, "Marienplatz").findViewById(R.id.etAddress), 0)
        app.waitUntil("too far") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.text_destination_too_far) }
        app.waitUntil("panel closed") { main.supportFragmentManager.findFragmentByTag(PANEL_TAG) == null }

        val panel = search(main, "Alexanderpl")
        StandInServer.stop()
        choose(panel.findViewById(R.id.etAddress), 0)
        app.waitUntil("failed") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.err_route_calculation_failed) }
        app.waitUntil("search again") { flipper(panel, R.id.vfRouteCalculationInfo) == 0 }
        assertFalse(pins(main).containsKey(DESTINATION_PIN))
    }

    /** Search: addresses chosen before come first, most chosen first and at most three, then the geocoder's, five in all. */
    @Test
    fun searchSuggestsAtMostThreeEarlierAddressesMostChosenFirstThenTheGeocodersFiveInAll() {
        val main = app.logIn()
        fix(52.5200, 13.4050)
        for (typed in listOf("Potsdamer", "Alexanderpl", "Potsdamer", "Unter den", "Kurf")) {
            routesTo(main, typed).findViewById<View>(R.id.bCancelRouteCalculation).performClick()
            app.waitUntil("panel closed") { main.supportFragmentManager.findFragmentByTag(PANEL_TAG) == null }
        }

        val address = search(main, "Berlin").findViewById<AutoCompleteTextView>(R.id.etAddress)
        val shown = (0 until address.adapter.count).map { address.adapter.getItem(it).toString() }
        assertEquals(5, shown.size)
        assertEquals(listOf("Potsdamer Platz 1, 10785 Berlin, Germany", "Alexanderplatz 1, 10178 Berlin, Germany",
                "Unter den Linden 77, 10117 Berlin, Germany"), shown.take(3))
    }

    // --- helpers ---

    /** Find vehicle in the drawer. */
    private fun findVehicle(main: MainActivity_) {
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.idle(500)
        main.findViewById<View>(R.id.bLocateVehicle).performClick()
    }

    /** The search in the top menu: types the start of an address and picks the first suggestion; returns the panel. */
    private fun search(main: MainActivity_, typed: String): View {
        main.findViewById<View>(R.id.bNavigationSearch).performClick()
        val panel = waitForPanel(main)
        val address = panel.findViewById<AutoCompleteTextView>(R.id.etAddress)
        address.setText(typed)
        app.waitUntil("suggestions") { address.adapter?.count ?: 0 > 0 }
        return panel
    }

    /** Searches an address, picks it and waits for the routes there; returns the panel. */
    private fun routesTo(main: MainActivity_, typed: String): View {
        val panel = search(main, typed)
        choose(panel.findViewById(R.id.etAddress), 0)
        app.waitUntil("routes", { texts(panel) }) { panel.findViewById<ViewPager>(R.id.pager).adapter?.count ?: 0 > 0 }
        return panel
    }

    /** Start on the shown route's page. */
    private fun startNavigation(panel: View) {
        val page = (panel.findViewById<ViewPager>(R.id.pager).adapter as RouteDetailPagerAdapter).getItem(0)
        page.findViewById<View>(R.id.bStart).performClick()
    }

    /** The class names of the services started so far. */
    private fun startedServices(): List<String> =
        generateSequence { shadowOf(context).nextStartedService }.map { it.component!!.className }.toList()

    /** The finger goes down on the map at (x, y) and stays until the long press. */
    private fun longPress(map: MapView, x: Float, y: Float) {
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        map.performLongClick()
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0))
    }

    /** The navigation panel the main screen shows, once shown. */
    private fun waitForPanel(main: MainActivity_): View {
        var panel: View? = null
        app.waitUntil("navigation panel") {
            panel = main.supportFragmentManager.findFragmentByTag(PANEL_TAG)?.view
            panel?.findViewById<View>(R.id.vfToolbar) != null
        }
        return panel!!
    }

    /** Picks a suggestion from the address field's drop-down, as a tap on it does. */
    private fun choose(address: AutoCompleteTextView, position: Int) {
        address.onItemClickListener.onItemClick(null, null, position, position.toLong())
    }

    /** The map's pins by their id (destination 100, vehicle 200). */
    @Suppress("UNCHECKED_CAST")
    private fun pins(main: MainActivity_): Map<Long, Point> {
        val field = NewMapView::class.java.getDeclaredField("pointAnnotations").apply { isAccessible = true }
        return (field.get(mapFragment(main).mapViewHolder) as Map<Long, PointAnnotation>).mapValues { it.value.point }
    }

    /** The location service the main screen starts, running as the phone runs it. */
    private fun startLocationService() {
        val start = shadowOf(context).nextStartedService
        Robolectric.buildService(LocationObserverService_::class.java, start).create().startCommand(0, 1)
    }

    private var serviceStarted = false

    /** The phone's GPS reports a fix. */
    private fun fix(lat: Double, lng: Double) {
        if (!serviceStarted) {
            startLocationService()
            serviceStarted = true
        }
        app.idle(1100) // the app asks for fixes no more often than once a second
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        app.waitUntil("location model fed") { LocationModel_.getInstance_(context).data?.latitude == lat }
    }

    private fun mapFragment(main: MainActivity_) = main.supportFragmentManager.findFragmentById(R.id.newMapFragment) as NewMapFragment

    private fun mapView(main: MainActivity_): MapView = mapFragment(main).requireView().findViewById(R.id.mapView)

    private fun center(map: MapView) = map.getMapboxMap().getCameraState().center.let { "${it.latitude()}, ${it.longitude()}" }

    private fun near(map: MapView, lat: Double, lng: Double): Boolean {
        val c = map.getMapboxMap().getCameraState().center
        return Math.abs(c.latitude() - lat) < 1e-4 && Math.abs(c.longitude() - lng) < 1e-4
    }
}
