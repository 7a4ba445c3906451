package com.valberex.blix.jobs

import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.View
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.location.LocationObserverService_
import com.valberex.architecture.component.triprecording.model.TripRecordingModel_
import com.valberex.architecture.component.triprecording.model.TripRecordingStateModel_
import com.valberex.architecture.component.triprecording.service.TripRecordingService_
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Issue 12: trip recording and saving, the events feed, messages, trip details, friends and
 * Facebook connect, and the push deep link to a message, from the main screen against the
 * stand-in server and module.
 */
@RunWith(RobolectricTestRunner::class)
class TripsAndEventsJobsTest {
    private val app = JobApp()
    private val context get() = app.context
    private val services = mutableListOf<ServiceController<*>>()

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() {
        services.reversed().forEach { runCatching { it.destroy() } }
        app.stop()
    }

    // --- jobs ---

    /** Job 1: record starts the recorder, which keeps accurate fixes 50 m apart with the module's values; stop opens saving. */
    @Test
    fun recordCollectsPointsWithTheModulesValuesAndStopOpensSaving() {
        val module = app.demoModule()
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated && JobApp.flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }
        startService(LocationObserverService_::class.java)
        module.setRegister("0121", byteArrayOf(0xF0.toByte(), 0, 0, 0, 0, 0, 0, 0)) // 24.0 km/h

        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        startService(TripRecordingService_::class.java)
        assertTrue(TripRecordingStateModel_.getInstance_(context).data)
        val trip = TripRecordingModel_.getInstance_(context)
        fix(46.0500, 14.5000, 5f)
        app.waitUntil("first point") { trip.latLngsSize() == 1 }
        fix(46.0510, 14.5000, 80f)   // too inaccurate
        fix(46.0502, 14.5000, 5f)    // 22 m from the first
        fix(46.0510, 14.5000, 5f)    // 111 m from the first
        app.waitUntil("second point") { trip.latLngsSize() == 2 }
        app.idle(1500)
        assertEquals(2, trip.latLngsSize())
        assertEquals(listOf(24.0, 24.0), trip.data.speeds)
        assertEquals(111.0, trip.data.distanceInMeters.toDouble(), 1.0)
        assertEquals(24.0, trip.data.maxSpeedInKmH, 0.01)
        assertTrue(trip.data.durationInMillis >= 1000)

        main.findViewById<View>(R.id.tripRecordingButton).performClick()
        assertEquals(TripRecordingService_::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        app.waitUntil("trip saving") { main.findViewById<View>(R.id.bSaveTrip) != null }
    }

    // --- helpers ---

    /** Runs the service the screen started last of that class, as the system would. */
    private fun <T : android.app.Service> startService(type: Class<T>): T {
        var intent: Intent? = null
        app.waitUntil("${type.simpleName} started") {
            generateSequence { shadowOf(context).nextStartedService }.firstOrNull { it.component?.className == type.name }?.also { intent = it } != null
        }
        val controller = Robolectric.buildService(type, intent).create().startCommand(0, 1)
        services += controller
        return controller.get()
    }

    private fun fix(lat: Double, lng: Double, accuracy: Float) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; this.accuracy = accuracy; time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(location)
        // the location request's fastest interval is a second
        app.idle(1100)
    }
}
