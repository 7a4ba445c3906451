package com.valberex.blix.jobs

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import com.valberex.architecture.activity.firmwareUpdate.FirmwareUpdateActivity_
import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.DfuService
import java.io.File
import java.util.Locale
import java.util.zip.CRC32
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.vehicle.model.VehicleUpdateInfoModel_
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
import org.robolectric.annotation.Config

/**
 * The firmware update of the vehicle module, against the stand-in server (update info,
 * firmware files) and the stand-in module (its versions, the checksum register, its DFU target).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDfuArchive::class])
class FirmwareUpdateJobsTest {
    private val app = JobApp()

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    // --- jobs ---

    /** On connecting, the module's older STM version makes the server offer an update; the menu and vehicle screen show it. */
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

    /** A module with the server's latest firmware shows "up to date" and no update alert. */
    @Test
    fun aModuleWithTheLatestFirmwareShowsUpToDateWithoutAlert() {
        val module = app.demoModule()
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated && flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }

        val vehicle = openVehicleScreen(main)
        app.waitUntil("the server's answer") { VehicleUpdateInfoModel_.getInstance_(app.context).isDataAvailable }
        app.idle(500)
        assertEquals(0, flipper(vehicle, R.id.vfFirmwareState))
        assertEquals(View.INVISIBLE, vehicle.findViewById<View>(R.id.ivVehicleAlert).visibility)
    }

    /**
     * The firmware screen downloads the file, writes its checksum frame, runs Nordic DFU to
     * the module, waits while the module installs, and completes; back is blocked meanwhile.
     */
    @Test
    fun theFirmwareScreenUpdatesTheModuleThroughDfuAndCompletes() {
        val module = app.demoModule()
        module.setVersions(104, 3, 3, 0, 120, 0, 0)
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated }
        val screen = startUpdateFromVehicleScreen(main)

        val steps = mutableSetOf<String>()
        val reassurances = mutableSetOf<String>()
        var backBlocked = false
        app.waitUntil("update complete", { steps.toString() }, 90_000) {
            app.runStartedServices(DfuService::class.java)
            if (shown(screen, R.id.updateInProgressLayout)) {
                steps += text(screen, R.id.progressTextView)
                reassurances += text(screen, R.id.progressReassuranceTextView)
                if (!backBlocked) {
                    screen.onBackPressed()
                    backBlocked = !screen.isFinishing
                }
            }
            shown(screen, R.id.updateCompleteLayout)
        }
        // (the download of the small file is over too quickly to be seen on every run)
        assertTrue(steps.toString(), steps.containsAll(listOf(
                screen.getString(R.string.firmware_update_upload_progress_text),
                screen.getString(R.string.firmware_update_in_progress_text))))
        assertTrue(reassurances.toString(), reassurances.size >= 2)
        assertTrue(backBlocked)
        // the checksum frame carries the CRC32 of the file downloaded from the server
        val file = File(app.context.filesDir, "startDeviceUpdate.zip")
        val crc = CRC32().apply { update(file.readBytes()) }.value
        assertEquals("F0CC01" + String.format(Locale.ROOT, "%08X", crc) + "000000", module.lastWrite("F0CC")!!.joinToString("") { "%02X".format(it) })
        assertFalse(shown(screen, R.id.updateErrorLayout))
    }

    /**
     * The module refuses the update while the vehicle is ridden; after the SDK's retries the
     * screen shows the failure with its message, and close leaves it.
     */
    @Test
    fun aModuleRefusingTheUpdateEndsOnTheFailedScreenWhoseCloseLeaves() {
        val module = app.demoModule()
        module.setVersions(104, 3, 3, 0, 120, 0, 0)
        module.setRegister("0121", byteArrayOf(0xF0.toByte(), 0, 0, 0, 0, 0, 0, 0)) // riding at 24 km/h
        val main = app.logIn()
        app.waitUntil("connected") { module.isAuthenticated }
        val screen = startUpdateFromVehicleScreen(main)

        app.waitUntil("update failed", timeoutMs = 300_000) {
            app.runStartedServices(DfuService::class.java)
            shown(screen, R.id.updateErrorLayout)
        }
        assertEquals(CMBTService.CMBTErrorCouldNotReconnectAfterUpdate().description(), text(screen, R.id.firmwareUpdateErrorInfoTextView))
        assertFalse(shown(screen, R.id.updateInProgressLayout))
        // the help dialog offers the connect help page
        app.waitUntil("help dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && JobApp.message(it) == screen.getString(R.string.retry_help_dialog_update) } == true
        }
        ShadowDialog.getLatestDialog().dismiss()
        screen.findViewById<View>(R.id.firmwareUpdateErrorCloseButton).performClick()
        app.waitUntil("screen left") { screen.isFinishing }
    }

    /**
     * The app starts while the module still installs an update (its EXT versions read
     * FFFFFFFF); the firmware screen opens in progress and completes once the module reports its
     * versions.
     */
    @Test
    fun startingWhileTheModuleInstallsOpensTheScreenInProgressUntilTheModuleReportsItsVersions() {
        val module = app.demoModule()
        module.setVersions(105, 3, 3, 0, 120, -1, -1)
        val main = app.logIn()

        val screen = app.launch(FirmwareUpdateActivity_::class.java, app.startedActivity(main))
        app.waitUntil("in progress") { shown(screen, R.id.updateInProgressLayout) }
        screen.onBackPressed()
        assertFalse(screen.isFinishing)

        module.setVersions(105, 3, 3, 0, 120, 0, 0)
        app.waitUntil("complete", timeoutMs = 40_000) { shown(screen, R.id.updateCompleteLayout) }
    }

    // --- helpers ---

    /** Vehicle screen → update → the firmware screen, started. */
    private fun startUpdateFromVehicleScreen(main: MainActivity_): FirmwareUpdateActivity_ {
        val vehicle = openVehicleScreen(main)
        app.waitUntil("update offered") { flipper(vehicle, R.id.vfFirmwareState) == 1 }
        vehicle.findViewById<View>(R.id.bFirmwareUpdate).performClick()
        val screen = app.launch(FirmwareUpdateActivity_::class.java, app.startedActivity(main))
        app.waitUntil("idle view") { shown(screen, R.id.updateIdleLayout) }
        screen.findViewById<View>(R.id.firmwareUpdateStartButton).performClick()
        return screen
    }

    private fun shown(screen: FirmwareUpdateActivity_, id: Int): Boolean =
            screen.findViewById<View>(id)?.let { it.isShown } ?: false

    private fun text(screen: FirmwareUpdateActivity_, id: Int): String = screen.findViewById<TextView>(id).text.toString()

    /** Drawer → vehicle: the vehicle overlay's view. */
    private fun openVehicleScreen(main: MainActivity_): View {
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.waitUntil("drawer open") { main.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START) }
        main.findViewById<View>(R.id.bVehicle).performClick()
        app.waitUntil("vehicle overlay") { (app.overlay(main) as? VehicleFragment)?.view != null }
        return app.overlay(main)!!.requireView()
    }
}
