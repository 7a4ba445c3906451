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
 * Issue 10: the main screen (MainActivity_) for a logged-in user, reached as the app reaches it
 * (log in from the launcher, or a stored user through the splash), against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    private lateinit var context: Application
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        StandInServer.start(8089)
        context = RuntimeEnvironment.getApplication()
        // the phone starts the manifest's content providers with the app
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.valberex.blix.firebaseinitprovider")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.valberex.blix.FacebookInitProvider")
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        startAppAfresh()
    }

    @After
    fun tearDown() {
        closeScreens()
        disposeModuleServices()
        modules.forEach { it.powerOff() }
        StandInServer.stop()
    }

    // --- jobs ---

    /** Job 1: a stored user goes through the splash; the app logs in again in the background; clearing the user leaves. */
    @Test
    fun storedUserIsLoggedInAgainInTheBackgroundAndClearingItLeavesForTheLauncher() {
        logIn(DEMO, DEMO_PASSWORD)
        val firstSession = SessionModel_.getInstance_(context).data.sessionId
        restartApp()

        val main = throughSplash()
        waitUntil("background log in") { SessionModel_.getInstance_(context).data?.sessionId.let { it != null && it != firstSession } }
        assertEquals(DEMO, SessionModel_.getInstance_(context).data.user.email)

        UserModel_.getInstance_(context).clear()
        idle(100)
        assertTrue(main.isFinishing)
        assertEquals(NavigationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Job 1: a request answered 401 (expired session) makes the app log in again and repeat it. */
    @Test
    fun aRequestAnswered401LogsInAgainAndIsRepeated() {
        val main = logIn(DEMO, DEMO_PASSWORD)
        val firstSession = SessionModel_.getInstance_(context).data.sessionId
        StandInServer.expireSessions()

        // the terms request, five seconds after start, meets the expired session
        val dialog = waitForDialog(main)
        assertNotEquals(firstSession, SessionModel_.getInstance_(context).data.sessionId)
        assertEquals(main.getString(R.string.terms_title), title(dialog))
    }

    /** Job 1: when logging in again fails, the dialog says so and its OK logs out. */
    @Test
    fun failedReauthenticationShowsItsDialogWhoseOkLogsOut() {
        val main = logIn(DEMO, DEMO_PASSWORD)
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("password", "changed-elsewhere").commit()
        StandInServer.expireSessions()

        val dialog = waitForDialog(main)
        assertEquals(main.getString(R.string.text_re_authentication_failed), message(dialog))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)
        assertFalse(UserModel_.getInstance_(context).isDataAvailable)
        assertTrue(main.isFinishing)
    }

    /** Job 2: five seconds after start the open terms show; the answer goes to the server. */
    @Test
    fun openTermsShowFiveSecondsAfterStartAndTheAnswerIsSent() {
        val main = logIn(DEMO, DEMO_PASSWORD)
        idle(3000)
        assertNull(ShadowDialog.getLatestDialog())

        val dialog = waitForDialog(main)
        assertEquals(main.getString(R.string.terms_title), title(dialog))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(100)

        assertEquals("no terms left", false, termsStillOpen(main))
    }

    /** Job 2: with the terms answered, the data-use notice shows once it is due, and is then due a year later. */
    @Test
    fun dataUseNoticeShowsWhenDueAndIsThenDueAYearLater() {
        val main = logIn(DEMO, DEMO_PASSWORD)
        waitForDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(500)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putLong("DataNotificationHelper.NEXT_NOTIFICATION_DATE_KEY", System.currentTimeMillis() / 1000 - 10).commit()
        ShadowDialog.reset()

        val again = relaunchMain(main)
        val notice = waitForDialog(again)
        assertEquals(again.getString(R.string.data_usage_notification), message(notice))
        val next = prefs.getLong("DataNotificationHelper.NEXT_NOTIFICATION_DATE_KEY", -1)
        assertEquals((System.currentTimeMillis() / 1000 + 365L * 24 * 3600).toDouble(), next.toDouble(), 60.0)
    }

    /** Jobs 3 and 8: the paired module is connected on demand; the dashboard shows and follows its values. */
    @Test
    fun dashboardConnectsToThePairedModuleAndFollowsItsValues() {
        val module = demoModule()
        val main = logIn(DEMO, DEMO_PASSWORD)
        val dash = dashboard(main)

        waitUntil("connected") { module.isAuthenticated && flipper(dash, R.id.vfBluetoothConnectionState) == 2 }
        assertEquals(1, flipper(dash, R.id.vfVehiclePairedState))
        // the vehicle side changes its registers; the module notifies them
        module.setRegister("0120", byteArrayOf(57, 0, 0, 0, 0, 90, 0, 0))      // state of charge 57 %, health 90 %
        module.setRegister("0121", byteArrayOf(0xF0.toByte(), 0, 0, 0, 0, 0, 0, 0)) // 24.0 km/h
        waitUntil("speed in the centre", { texts(dash) }) { texts(dash.findViewById(R.id.vehicleDataCenterCircleMetricView)).trim().startsWith("24") }
        waitUntil("state of charge in a row", { texts(dash) }) { texts(dash).contains("57 %") }

        module.setRegister("0121", byteArrayOf(0x2C, 0x01, 0, 0, 0, 0, 0, 0)) // 30.0 km/h
        waitUntil("new speed", { texts(dash) }) { texts(dash.findViewById(R.id.vehicleDataCenterCircleMetricView)).trim().startsWith("30") }
    }

    /** Job 3: the lights and assist buttons write the next value to the module. */
    @Test
    fun lightsAndAssistButtonsWriteTheNextValueToTheModule() {
        val module = demoModule()
        module.setRegister("0110", byteArrayOf(0, 0, 2, 0, 0, 0, 0, 0)) // unlocked, lights off, assist 2, normal
        val main = logIn(DEMO, DEMO_PASSWORD)
        val dash = dashboard(main)
        waitUntil("connected") { flipper(dash, R.id.vfBluetoothConnectionState) == 2 }
        // the module's current level has been read and shown before the button is pressed
        val icon = dash.findViewById<android.widget.ImageView>(R.id.civAssistLevel)
        waitUntil("assist 2 shown") {
            dash.findViewById<View>(R.id.bAssistLevel).isEnabled &&
                    icon.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_assist_2
        }

        dash.findViewById<View>(R.id.bAssistLevel).performClick()
        waitUntil("assist 3 written") { module.register("0110")[2].toInt() == 3 }
        dash.findViewById<View>(R.id.bLights).performClick()
        waitUntil("lights on written") { module.register("0110")[1].toInt() == 1 }
    }

    /** Job 3: with Bluetooth off the dashboard offers to turn it on. */
    @Test
    fun withBluetoothOffTheDashboardOffersToTurnItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val main = logIn(DEMO, DEMO_PASSWORD)
        val dash = dashboard(main)
        waitUntil("enable button") { flipper(dash, R.id.vfBluetoothRadioState) == 0 }

        dash.findViewById<View>(R.id.bEnableBluetooth).performClick()
        // the phone announces the radio's new state
        context.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                if (BluetoothAdapter.getDefaultAdapter().isEnabled) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        waitUntil("radio on") { BluetoothAdapter.getDefaultAdapter().isEnabled && flipper(dash, R.id.vfBluetoothRadioState) == 1 }
    }

    /** Job 4: the lock button shows the module's lock state, locks it and hides under the panel. */
    @Test
    fun lockButtonShowsAndTogglesTheModuleLockAndHidesUnderThePanel() {
        val module = demoModule()
        val main = logIn(DEMO, DEMO_PASSWORD)
        val lock = main.findViewById<FloatingActionButton>(R.id.lockButton)
        waitUntil("lock button") { lock.visibility == View.VISIBLE }

        lock.performClick()
        waitUntil("module locked") { module.register("0110")[0].toInt() == 1 }

        main.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanelLayout).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        waitUntil("hidden under the panel") { lock.visibility == View.GONE }
    }

    /** Job 5: the drawer opens from the toggle, its items open overlays, back closes them; it is locked while navigating. */
    @Test
    fun drawerOpensOverlaysAndIsLockedWhileNavigating() {
        val main = logIn(DEMO, DEMO_PASSWORD)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        idle(500)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        main.findViewById<View>(R.id.bSettings).performClick()
        waitUntil("settings overlay") { overlay(main) is SettingsViewFragment }
        main.onBackPressed()
        waitUntil("overlay closed") { overlay(main) == null }

        NavigationStateModel_.getInstance_(main).data = true
        idle(100)
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START))
    }

    /** Job 6: keep screen on follows the display setting and the navigation state. */
    @Test
    fun keepScreenOnFollowsTheSettingAndNavigation() {
        val main = logIn(DEMO, DEMO_PASSWORD)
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

    /** Job 7: the location service starts in the foreground and feeds the location model; GPS off stops it. */
    @Test
    fun locationServiceRunsInTheForegroundFeedsLocationsAndStopsWithGps() {
        val main = logIn(DEMO, DEMO_PASSWORD)
        val start = shadowOf(context).nextStartedService
        assertEquals(LocationObserverService_::class.java.name, start.component!!.className)
        val service = Robolectric.buildService(LocationObserverService_::class.java, start).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 46.05; longitude = 14.5; accuracy = 5f; time = System.currentTimeMillis() }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        waitUntil("location model fed") { LocationModel_.getInstance_(context).data?.latitude == 46.05 }

        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        context.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        idle(100)
        assertEquals(LocationObserverService_::class.java.name, shadowOf(context).nextStoppedService.component!!.className)
        main.toString()
    }

    // --- helpers ---

    private val modules = mutableListOf<VehicleModule>()

    /** The demo account's module (c0ffee000001), switched on. */
    private fun demoModule(): VehicleModule {
        val module = VehicleModule("C0:FF:EE:00:00:01", "Blix One", byteArrayOf(0xC0.toByte(), 0xFF.toByte(), 0xEE.toByte(), 0, 0, 1),
                VehicleModule.defaultPrivateKey(), VehicleModule.config(Paths.get("stubs/server/data/bluetooth-config.json"), "3"))
        module.powerOn()
        modules += module
        return module
    }

    private fun dashboard(main: MainActivity_): View =
        main.supportFragmentManager.findFragmentByTag("DASHBOARD_FRAGMENT_TAG")!!.requireView()

    private fun overlay(main: MainActivity_): Fragment? =
        main.supportFragmentManager.findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG")

    private fun flipper(root: View, id: Int): Int = root.findViewById<ViewAnimator>(id).displayedChild

    /** The texts of the shown text views under a view, joined by blanks. */
    private fun texts(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }

    private fun waitForDialog(activity: Activity): AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        waitUntil("a dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun title(dialog: AlertDialog): String = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    private fun message(dialog: AlertDialog): String = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** Asks the server, as the app does, whether the user still has terms to answer. */
    private fun termsStillOpen(main: MainActivity_): Boolean {
        var open: Boolean? = null
        TermsHelper().showTermsIfRequired(main, VolleyHandler_.getInstance_(main), HeaderHelper_.getInstance_(main),
                UserModel_.getInstance_(main).userId.toString(), ApiKeyModel_.getInstance_(main).data, object : TermsHelper.ShowedTermsListener {
            override fun showedTerms() { open = true }
            override fun didNotShowTerms() { open = false }
        })
        waitUntil("terms status") { open != null }
        return open!!
    }

    /** The launcher again: the splash finds the stored user and starts the main screen. */
    private fun throughSplash(): MainActivity_ {
        val nav = launch(NavigationActivity::class.java, Intent(context, NavigationActivity::class.java))
        return startedMain(nav)
    }

    /** Leaves the screens and starts the app from the launcher again. */
    private fun relaunchMain(main: MainActivity_): MainActivity_ {
        closeScreens()
        return throughSplash()
    }

    /** A new process: the screens close, the app's in-memory state is gone, its storage stays. */
    private fun restartApp() {
        closeScreens()
        disposeModuleServices()
        startAppAfresh()
    }

    /**
     * The app's AndroidAnnotations beans are singletons in static fields, which outlive the
     * Application Robolectric makes for each test; the app starts again with none of them, as a
     * new process would.
     */
    private fun startAppAfresh() {
        resetAppSingletons()
        val app = context as ValberexApplication
        app.appComponent = DaggerApplicationComponent.builder().context(app).build()
        app.onCreate()
    }

    private fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
        idle(200)
    }

    private fun disposeModuleServices() {
        var disposed = false
        CMBTFactory.disposeAnyServices(object : CMBTListener<Boolean> {
            override fun onNext(value: Boolean) {
                disposed = true
            }
        })
        val deadline = System.currentTimeMillis() + 5_000
        while (!disposed && System.currentTimeMillis() < deadline) idle(20)
    }

    /** Launcher → welcome → log in → email; returns the main screen the app starts. */
    private fun logIn(email: String, password: String): MainActivity_ {
        val nav = launch(NavigationActivity::class.java, Intent(context, NavigationActivity::class.java))
        waitUntil("welcome") { nav.findViewById<View>(R.id.bLogin) != null }
        nav.findViewById<View>(R.id.bLogin).performClick()
        waitUntil("authentication") { nav.findViewById<View>(R.id.bContinueWithEmail) != null }
        nav.findViewById<View>(R.id.bContinueWithEmail).performClick()
        waitUntil("login form") { nav.findViewById<View>(R.id.emailView) != null }
        nav.findViewById<EditText>(R.id.emailView).setText(email)
        nav.findViewById<EditText>(R.id.passwordView).setText(password)
        nav.findViewById<View>(R.id.bLogin).performClick()
        return startedMain(nav)
    }

    private fun startedMain(from: Activity): MainActivity_ {
        var started: Intent? = null
        waitUntil("main screen started") {
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        assertEquals(MainActivity_::class.java.name, started!!.component!!.className)
        return launch(MainActivity_::class.java, started!!)
    }

    private fun <T : Activity> launch(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    private fun waitUntil(what: String, shown: () -> String = { "" }, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what ${shown()}")
            idle(20)
        }
    }

    /**
     * Runs the main looper and lets the background threads work for about that long; the shown
     * screens are drawn on each step, as the phone renders frames (the drawer and the sliding
     * panel settle their animations while being drawn).
     */
    private fun idle(millis: Long) {
        var waited = 0L
        while (waited < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            controllers.map { it.get() as Activity }.filter { !it.isFinishing && it.window.decorView.width > 0 }.forEach {
                val decor = it.window.decorView
                decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
            }
            Thread.sleep(20)
            waited += 20
        }
    }

    private fun resetAppSingletons() {
        val root = Paths.get("target/classes")
        Files.walk(root.resolve("com/valberex")).use { files ->
            files.filter { it.toString().endsWith("_.class") }.forEach { file ->
                val name = root.relativize(file).toString().removeSuffix(".class").replace('/', '.')
                val type = Class.forName(name, false, javaClass.classLoader)
                type.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.name == "instance_" }.forEach {
                    it.isAccessible = true
                    it.set(null, null)
                }
            }
        }
        for (name in listOf("factoryImp", "scanner")) {
            CMBTFactory::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        BaseRequest::class.java.getDeclaredField("interceptors").apply { isAccessible = true }.let {
            (it.get(null) as MutableList<*>).clear()
        }
    }

    companion object {
        private const val DEMO = "demo@example.com"
        private const val DEMO_PASSWORD = "demo1234"
    }
}
