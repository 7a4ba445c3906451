package com.valberex.blix.jobs

import android.location.Location
import android.location.LocationManager
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.valberex.arch.activity.NavigationActivity
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.location.LocationObserverService_
import com.valberex.architecture.component.location.model.LocationModel_
import com.valberex.architecture.component.network.HeaderHelper_
import com.valberex.architecture.component.network.network.PutRequest
import com.valberex.architecture.component.network.network.VolleyHandler_
import com.valberex.architecture.component.support.fragment.SupportFragment
import com.valberex.architecture.component.user.repository.domain.User
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.architecture.fragment.SocialViewFragment
import com.valberex.architecture.fragment.vehicle.VehicleFragment
import com.valberex.architecture.view.vehicledata.MetricViewHolder.MetricViewDescription
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.flipper
import com.valberex.blix.jobs.JobApp.Companion.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The main screen's jobs MainScreenJobsTest leaves out: the pair button without a
 * vehicle, the retry button after a lost connection, the metric picker, the cloud state of charge,
 * the drawer's overlays, find vehicle and vehicle alert entries, the location service on log out.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenMoreJobsTest {
    private val app = JobApp()
    private val context get() = app.context

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    /** Without a paired vehicle the dashboard offers pairing, which starts the pairing flow; find vehicle hides. */
    @Test
    fun withNoVehicleThePairButtonStartsPairing() {
        val main = app.logIn()
        val dash = app.dashboard(main)
        app.waitUntil("paired view") { flipper(dash, R.id.vfVehiclePairedState) == 1 }
        // the vehicle is unpaired (the user's PUT without a vehicle, as the vehicle screen sends it)
        val user = UserModel_.getInstance_(context).data
        user.vehicle = null
        VolleyHandler_.getInstance_(context).requestQueue.add(PutRequest(UserModel_.getInstance_(context).selfUrl, user, User::class.java,
                HeaderHelper_.getInstance_(context).headers, { UserModel_.getInstance_(context).data = it }, { _, _ -> }))

        app.waitUntil("pair button") { flipper(dash, R.id.vfVehiclePairedState) == 0 }
        assertEquals(View.GONE, main.findViewById<View>(R.id.bLocateVehicle).visibility)
        dash.findViewById<View>(R.id.bPairVehicle).performClick()
        val pairing = app.startedActivity(main)
        assertEquals(NavigationActivity::class.java.name, pairing.component!!.className)
        assertTrue(pairing.getBooleanExtra("start_from_ble_pairing", false))
    }

    /** A lost connection shows the retry button; with the module back, retry connects again. */
    @Test
    fun afterALostConnectionTheRetryButtonConnectsAgain() {
        val module = app.demoModule()
        val main = app.logIn()
        val dash = app.dashboard(main)
        app.waitUntil("connected") { flipper(dash, R.id.vfBluetoothConnectionState) == 2 }

        module.powerOff()
        app.waitUntil("retry button") { flipper(dash, R.id.vfBluetoothConnectionState) == 1 }
        module.powerOn()
        dash.findViewById<View>(R.id.bRetryConnection).performClick()
        app.waitUntil("connected again") { module.isAuthenticated && flipper(dash, R.id.vfBluetoothConnectionState) == 2 }
    }

    /** A tap on the centre metric opens its picker; the chosen metric shows the module's value and is kept. */
    @Test
    fun metricPickerChangesTheCentreMetricAndKeepsIt() {
        val module = app.demoModule()
        module.setRegister("0120", byteArrayOf(57, 0, 0, 0, 0, 90, 0, 0)) // state of charge 57 %
        var main = app.logIn()
        var centre = app.dashboard(main).findViewById<View>(R.id.vehicleDataCenterCircleMetricView)
        app.waitUntil("connected") { flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }

        tap(centre)
        val picker = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(R.id.listView) != null }
        val list = picker.findViewById<ListView>(R.id.listView)
        val soc = (0 until list.adapter.count).first { list.adapter.getItem(it) == MetricViewDescription.METRIC_STATE_OF_CHARGE }
        list.performItemClick(list.adapter.getView(soc, null, list), soc, soc.toLong())
        picker.findViewById<View>(R.id.bDone).performClick()
        app.waitUntil("state of charge in the centre", { texts(centre) }) { centreValue(centre) == "57" }

        app.closeScreens()
        main = app.throughSplash()
        centre = app.dashboard(main).findViewById(R.id.vehicleDataCenterCircleMetricView)
        app.waitUntil("kept after a restart", { texts(centre) }) { centreValue(centre) == "57" }
    }

    /** While not connected, the dashboard shows the vehicle's state of charge from the cloud. */
    @Test
    fun cloudStateOfChargeShowsWhileNotConnected() {
        val main = app.logIn()
        val dash = app.dashboard(main)
        val value = dash.findViewById<TextView>(R.id.tvCloudSoc1Value)
        app.waitUntil("cloud state of charge", { texts(dash) }) { value.isShown && value.text.toString() == "80" }
        assertEquals("%", dash.findViewById<TextView>(R.id.tvCloudSoc1Unit).text.toString().trim())
    }

    /** The drawer's events, support and vehicle items open their overlays; back closes each. */
    @Test
    fun drawerOpensTheEventsSupportAndVehicleOverlays() {
        val main = app.logIn()
        for ((item, overlay) in listOf(R.id.bEvents to SocialViewFragment::class.java, R.id.bSupport to SupportFragment::class.java,
                R.id.bVehicle to VehicleFragment::class.java)) {
            openDrawer(main)
            main.findViewById<View>(item).performClick()
            app.waitUntil("${overlay.simpleName} overlay") { overlay.isInstance(app.overlay(main)) }
            main.onBackPressed()
            app.waitUntil("${overlay.simpleName} closed") { app.overlay(main) == null }
        }
    }

    /** Find vehicle shows in the drawer for a vehicle with a location link; a press closes the drawer for the map. */
    @Test
    fun findVehicleShowsForAVehicleWithALocationAndClosesTheDrawer() {
        val main = app.logIn()
        val drawer = openDrawer(main)
        val find = main.findViewById<View>(R.id.bLocateVehicle)
        app.waitUntil("find vehicle entry") { find.isShown }

        find.performClick()
        app.idle(500)
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START))
    }

    /** The drawer's vehicle alert shows when the module has a firmware update waiting. */
    @Test
    fun vehicleAlertShowsWhenAnUpdateIsAvailable() {
        val module = app.demoModule()
        module.setVersions(100, 3, 3, 0, 120, 0, 0) // an older STM firmware than the server's latest
        val main = app.logIn()
        openDrawer(main)
        val alert = main.findViewById<View>(R.id.ivDiagnosticsWarningIcon)
        app.waitUntil("vehicle alert") { alert.isShown }
    }

    /** Logging out stops the location service. */
    @Test
    fun locationServiceStopsOnLogOut() {
        app.logIn()
        val start = shadowOf(context).nextStartedService
        assertEquals(LocationObserverService_::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(LocationObserverService_::class.java, start).create().startCommand(0, 1).get()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.40; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        app.waitUntil("location model fed") { LocationModel_.getInstance_(context).data?.latitude == 52.52 }

        UserModel_.getInstance_(context).clear()
        app.idle(100)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    /** A location service that has been destroyed is not stopped again by a later log out. */
    @Test
    fun aDestroyedLocationServiceIsNotStoppedOnLogOut() {
        app.logIn()
        val start = shadowOf(context).nextStartedService
        val service = Robolectric.buildService(LocationObserverService_::class.java, start).create().startCommand(0, 1).destroy().get()

        UserModel_.getInstance_(context).clear()
        app.idle(100)
        assertFalse(shadowOf(service).isStoppedBySelf)
    }

    // --- helpers ---

    private fun openDrawer(main: MainActivity_): DrawerLayout {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.waitUntil("drawer open") { drawer.isDrawerOpen(GravityCompat.START) }
        app.idle(300)
        return drawer
    }

    /** A finger's single tap on the view; the tap counts once no second tap follows. */
    private fun tap(view: View) {
        val now = android.os.SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        app.waitUntil("the picker") { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.listView) != null } }
    }

    private fun centreValue(centre: View) = centre.findViewById<TextView>(R.id.tvInteger).text.toString()
}
