package com.valberex.blix.jobs

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.fragment.vehicle.VehicleFragment
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.flipper
import com.valberex.stubs.devices.vehicle.VehicleModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Issue 15: the firmware update of the vehicle module, against the stand-in server (update info,
 * firmware files) and the stand-in module (its versions, the checksum register, its DFU target).
 */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateJobsTest {
    private val app = JobApp()

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    // --- jobs ---

    /** Job 1: on connecting, the module's older STM version makes the server offer an update; the menu and vehicle screen show it. */
    @Test
    fun anOlderModuleFirmwareShowsUpdateAvailableInTheMenuAndOnTheVehicleScreen() {
        val module = app.demoModule()
        module.setVersions(104, 3, 3, 0, 120, 0, 0) // the server's latest STM for type 3 is 105
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated && flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }

        val vehicle = openVehicleScreen(main)
        app.waitUntil("update offered") { flipper(vehicle, R.id.vfFirmwareState) == 1 }
        assertEquals(View.VISIBLE, vehicle.findViewById<View>(R.id.ivVehicleAlert).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ivDiagnosticsWarningIcon).visibility)
    }

    // --- helpers ---

    /** Drawer → vehicle: the vehicle overlay's view. */
    private fun openVehicleScreen(main: MainActivity_): View {
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.waitUntil("drawer open") { main.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START) }
        main.findViewById<View>(R.id.bVehicle).performClick()
        app.waitUntil("vehicle overlay") { (app.overlay(main) as? VehicleFragment)?.view != null }
        return app.overlay(main)!!.requireView()
    }
}
