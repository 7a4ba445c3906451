package com.valberex.blix.jobs

import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.locationcomponent.location
import com.valberex.arch.fragment.newmap.NewMapFragment
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.location.LocationObserverService_
import com.valberex.architecture.component.location.model.LocationModel_
import com.valberex.architecture.component.map.model.FollowLocationModel_
import com.valberex.blix.R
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
 * Issue 11: the map and navigation jobs of the main screen (map, destination, routes,
 * turn-by-turn navigation, find vehicle, external display) on the Mapbox stand-in, the served
 * Mapbox services client and the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class NavigationJobsTest {
    private val app = JobApp()
    private val context get() = app.context

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    // --- jobs ---

    /** Job 1: the map shows the device's location and follows it; the follow button toggles follow and overview. */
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

    // --- helpers ---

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
