package com.valberex.blix.jobs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import android.preference.PreferenceManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.valberex.arch.dagger.DaggerApplicationComponent
import com.valberex.architecture.ValberexApplication
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel_
import com.valberex.architecture.component.location.LocationObserverService_
import com.valberex.architecture.component.location.model.LocationModel_
import com.valberex.architecture.component.navigation.model.NavigationStateModel_
import com.valberex.architecture.component.network.HeaderHelper_
import com.valberex.architecture.component.network.network.VolleyHandler_
import com.valberex.architecture.component.shared.model.ApiKeyModel_
import com.valberex.architecture.component.terms.TermsHelper
import com.valberex.architecture.component.user.repository.model.SessionModel_
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.architecture.fragment.SettingsViewFragment
import com.valberex.bluetooth.library.CMBTFactory
import com.valberex.bluetooth.library.CMBTListener
import com.valberex.stubs.devices.vehicle.VehicleModule
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import com.valberex.blix.jobs.JobApp.Companion.flipper
import com.valberex.blix.jobs.JobApp.Companion.message
import com.valberex.blix.jobs.JobApp.Companion.texts
import com.valberex.blix.jobs.JobApp.Companion.title
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.valberex.arch.activity.NavigationActivity
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.network.network.BaseRequest
import com.valberex.blix.R
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * The main screen (MainActivity_) for a logged-in user, reached as the app reaches it
 * (log in from the launcher, or a stored user through the splash), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    private val app = JobApp()
    private val context get() = app.context

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    // --- jobs ---

    /** A stored user goes through the splash; the app logs in again in the background; clearing the user leaves. */
    @Test
    fun storedUserIsLoggedInAgainInTheBackgroundAndClearingItLeavesForTheLauncher() {
        app.logIn()
        val firstSession = SessionModel_.getInstance_(context).data.sessionId
        app.restart()

        val main = app.throughSplash()
        app.waitUntil("background log in") { SessionModel_.getInstance_(context).data?.sessionId.let { it != null && it != firstSession } }
        assertEquals(JobApp.DEMO, SessionModel_.getInstance_(context).data.user.email)

        UserModel_.getInstance_(context).clear()
        app.idle(100)
        assertTrue(main.isFinishing)
        assertEquals(NavigationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** A request answered 401 (expired session) makes the app log in again and repeat it. */
    @Test
    fun aRequestAnswered401LogsInAgainAndIsRepeated() {
        val main = app.logIn()
        val firstSession = SessionModel_.getInstance_(context).data.sessionId
        StandInServer.expireSessions()

        // the terms request, five seconds after start, meets the expired session
        val dialog = app.waitForDialog()
        assertNotEquals(firstSession, SessionModel_.getInstance_(context).data.sessionId)
        assertEquals(main.getString(R.string.terms_title), title(dialog))
    }

    /** When logging in again fails, the dialog says so and its OK logs out. */
    @Test
    fun failedReauthenticationShowsItsDialogWhoseOkLogsOut() {
        val main = app.logIn()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("password", "changed-elsewhere").commit()
        StandInServer.expireSessions()

        val dialog = app.waitForDialog()
        assertEquals(main.getString(R.string.text_re_authentication_failed), message(dialog))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle(100)
        assertFalse(UserModel_.getInstance_(context).isDataAvailable)
        assertTrue(main.isFinishing)
    }

    /** Five seconds after start the open terms show; the answer goes to the server. */
    @Test
    fun openTermsShowFiveSecondsAfterStartAndTheAnswerIsSent() {
        val main = app.logIn()
        app.idle(3000)
        assertNull(ShadowDialog.getLatestDialog())

        val dialog = app.waitForDialog()
        assertEquals(main.getString(R.string.terms_title), title(dialog))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle(100)

        assertEquals("no terms left", false, termsStillOpen(main))
    }

    /** With the terms answered, the data-use notice shows once it is due, and is then due a year later. */
    @Test
    fun dataUseNoticeShowsWhenDueAndIsThenDueAYearLater() {
        val main = app.logIn()
        app.waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle(500)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putLong("DataNotificationHelper.NEXT_NOTIFICATION_DATE_KEY", System.currentTimeMillis() / 1000 - 10).commit()
        ShadowDialog.reset()

        val again = relaunchMain(main)
        val notice = app.waitForDialog()
        assertEquals(again.getString(R.string.data_usage_notification), message(notice))
        val next = prefs.getLong("DataNotificationHelper.NEXT_NOTIFICATION_DATE_KEY", -1)
        assertEquals((System.currentTimeMillis() / 1000 + 365L * 24 * 3600).toDouble(), next.toDouble(), 60.0)
    }

    /** The paired module is connected on demand; the dashboard shows and follows its values. */
    @Test
    fun dashboardConnectsToThePairedModuleAndFollowsItsValues() {
        val module = app.demoModule()
        val main = app.logIn()
        val dash = app.dashboard(main)

        app.waitUntil("connected") { module.isAuthenticated && flipper(dash, R.id.vfBluetoothConnectionState) == 2 }
        assertEquals(1, flipper(dash, R.id.vfVehiclePairedState))
        // the vehicle side changes its registers; the module notifies them
        module.setRegister("0120", byteArrayOf(57, 0, 0, 0, 0, 90, 0, 0))      // state of charge 57 %, health 90 %
        module.setRegister("0121", byteArrayOf(0xF0.toByte(), 0, 0, 0, 0, 0, 0, 0)) // 24.0 km/h
        app.waitUntil("speed in the centre", { texts(dash) }) { texts(dash.findViewById(R.id.vehicleDataCenterCircleMetricView)).trim().startsWith("24") }
        app.waitUntil("state of charge in a row", { texts(dash) }) { texts(dash).contains("57 %") }

        module.setRegister("0121", byteArrayOf(0x2C, 0x01, 0, 0, 0, 0, 0, 0)) // 30.0 km/h
        app.waitUntil("new speed", { texts(dash) }) { texts(dash.findViewById(R.id.vehicleDataCenterCircleMetricView)).trim().startsWith("30") }
    }

    /** The lights and assist buttons write the next value to the module. */
    @Test
    fun lightsAndAssistButtonsWriteTheNextValueToTheModule() {
        val module = app.demoModule()
        module.setRegister("0110", byteArrayOf(0, 0, 2, 0, 0, 0, 0, 0)) // unlocked, lights off, assist 2, normal
        val main = app.logIn()
        val dash = app.dashboard(main)
        app.waitUntil("connected") { flipper(dash, R.id.vfBluetoothConnectionState) == 2 }
        // the module's current level has been read and shown before the button is pressed
        val icon = dash.findViewById<android.widget.ImageView>(R.id.civAssistLevel)
        app.waitUntil("assist 2 shown") {
            dash.findViewById<View>(R.id.bAssistLevel).isEnabled &&
                    icon.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_assist_2
        }

        dash.findViewById<View>(R.id.bAssistLevel).performClick()
        app.waitUntil("assist 3 written") { module.register("0110")[2].toInt() == 3 }
        dash.findViewById<View>(R.id.bLights).performClick()
        app.waitUntil("lights on written") { module.register("0110")[1].toInt() == 1 }
    }

    /** With Bluetooth off the dashboard offers to turn it on. */
    @Test
    fun withBluetoothOffTheDashboardOffersToTurnItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val main = app.logIn()
        val dash = app.dashboard(main)
        app.waitUntil("enable button") { flipper(dash, R.id.vfBluetoothRadioState) == 0 }

        dash.findViewById<View>(R.id.bEnableBluetooth).performClick()
        // the phone announces the radio's new state
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                if (BluetoothAdapter.getDefaultAdapter().isEnabled) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        app.waitUntil("radio on") { BluetoothAdapter.getDefaultAdapter().isEnabled && flipper(dash, R.id.vfBluetoothRadioState) == 1 }
    }

    /** The lock button shows the module's lock state, locks it and hides under the panel. */
    @Test
    fun lockButtonShowsAndTogglesTheModuleLockAndHidesUnderThePanel() {
        val module = app.demoModule()
        val main = app.logIn()
        val lock = main.findViewById<FloatingActionButton>(R.id.lockButton)
        app.waitUntil("lock button") { lock.visibility == View.VISIBLE }

        lock.performClick()
        app.waitUntil("module locked") { module.register("0110")[0].toInt() == 1 }

        val panel = main.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanelLayout)
        panel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        app.waitUntil("hidden under the panel") { lock.visibility == View.GONE }

        // shown again, the button still knows the module is locked and unlocks it
        panel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        app.waitUntil("shown again") { lock.visibility == View.VISIBLE }
        lock.performClick()
        app.waitUntil("module unlocked") { module.register("0110")[0].toInt() == 0 }
    }

    /** The drawer opens from the toggle, its items open overlays, back closes them; it is locked while navigating. */
    @Test
    fun drawerOpensOverlaysAndIsLockedWhileNavigating() {
        val main = app.logIn()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.idle(500)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        main.findViewById<View>(R.id.bSettings).performClick()
        app.waitUntil("settings overlay") { app.overlay(main) is SettingsViewFragment }
        main.onBackPressed()
        app.waitUntil("overlay closed") { app.overlay(main) == null }

        NavigationStateModel_.getInstance_(main).data = true
        app.idle(100)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
    }

    /** Keep screen on follows the display setting and the navigation state. */
    @Test
    fun keepScreenOnFollowsTheSettingAndNavigation() {
        val main = app.logIn()
        val setting = ScreenTimeoutSettingStateModel_.getInstance_(main)
        val navigating = NavigationStateModel_.getInstance_(main)
        fun screenKeptOn() = main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

        setting.data = ScreenTimeoutSettingStateModel.State.ALWAYS
        assertTrue(screenKeptOn())
        setting.data = ScreenTimeoutSettingStateModel.State.WHEN_NAVIGATING
        assertFalse(screenKeptOn())
        navigating.data = true
        assertTrue(screenKeptOn())
        setting.data = ScreenTimeoutSettingStateModel.State.NEVER
        assertFalse(screenKeptOn())
    }

    /** The location service starts in the foreground and feeds the location model; GPS off stops it. */
    @Test
    fun locationServiceRunsInTheForegroundFeedsLocationsAndStopsWithGps() {
        val main = app.logIn()
        val start = shadowOf(context).nextStartedService
        assertEquals(LocationObserverService_::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(LocationObserverService_::class.java, start).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.05; longitude = 14.5; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        app.waitUntil("location model fed") { LocationModel_.getInstance_(context).data?.latitude == 46.05 }

        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        context.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        app.idle(100)
        assertEquals(LocationObserverService_::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        main.toString()
    }

    // --- helpers ---

    /** Asks the server, as the app does, whether the user still has terms to answer. */
    private fun termsStillOpen(main: MainActivity_): Boolean {
        var open: Boolean? = null
        TermsHelper().showTermsIfRequired(main, VolleyHandler_.getInstance_(main), HeaderHelper_.getInstance_(main),
                UserModel_.getInstance_(main).userId.toString(), ApiKeyModel_.getInstance_(main).data, object : TermsHelper.ShowedTermsListener {
            override fun showedTerms() { open = true }
            override fun didNotShowTerms() { open = false }
        })
        app.waitUntil("terms status") { open != null }
        return open!!
    }

    /** Leaves the screens and starts the app from the launcher again. */
    private fun relaunchMain(main: MainActivity_): MainActivity_ {
        app.closeScreens()
        return app.throughSplash()
    }

}
