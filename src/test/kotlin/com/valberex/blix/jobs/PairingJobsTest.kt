package com.valberex.blix.jobs

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valberex.arch.activity.NavigationActivity
import com.valberex.arch.fragment.authentication.AuthenticationFragment
import com.valberex.arch.fragment.authentication.AuthenticationPurpose
import com.valberex.arch.fragment.bluetooth.connect.BluetoothConnectFragment
import com.valberex.arch.fragment.bluetooth.pair.BluetoothPairFragment
import com.valberex.arch.fragment.bluetooth.pairerror.BluetoothPairErrorFragment
import com.valberex.arch.fragment.welcome.WelcomeFragment
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.architecture.component.user.repository.model.UserVehicleModel_
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.texts
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/**
 * The Bluetooth pairing screens of the NavigationActivity flow (pair, pair error,
 * connect), reached from welcome → Sign up and from the main screen's pair button, against the
 * stand-in vehicle modules and the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class PairingJobsTest {
    private val app = JobApp()

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    /** The pair screen scans, lists the modules by name and serial; refresh and pull scan again; an empty scan says so. */
    @Test
    fun pairScreenListsScannedModulesAndScansAgainOnRefresh() {
        val nav = signUp()
        app.waitUntil("pair screen") { app.screen(nav) is BluetoothPairFragment }
        val list = nav.findViewById<RecyclerView>(R.id.modulesRecyclerView)
        endScan(nav)
        assertEquals(nav.getString(R.string.bluetooth_pair_no_devices_found), texts(list).trim())

        app.module("c0ffee000002", "Blix One")
        pullDown(nav.findViewById(R.id.swipeRefreshView))
        app.waitUntil("the module listed", { texts(list) }) { texts(list).trim() == "Blix One c0ffee000002" }
        endScan(nav)

        app.module("c0ffee000004", "Blix Cargo")
        assertTrue(list.findViewById<View>(R.id.bRefresh).performClick())
        app.waitUntil("both modules listed", { texts(list) }) { texts(list).contains("Blix Cargo c0ffee000004") }
        endScan(nav)
        assertTrue(texts(list), texts(list).startsWith(nav.getString(R.string.bluetooth_pair_select_vehicle)))
    }

    /** A picked module is checked on the server, connected, and shown with its vehicle image, name and serial. */
    @Test
    fun pickedModuleIsConnectedAndShownWithItsImage() {
        val module = app.module("c0ffee000002", "Blix One")
        val nav = signUp()
        pick(nav, "c0ffee000002")
        app.waitUntil("connect screen") { app.screen(nav) is BluetoothConnectFragment }
        assertTrue(module.isAuthenticated)
        assertEquals("Blix One", nav.findViewById<TextView>(R.id.vehicleNameView).text.toString())
        assertEquals("c0ffee000002", nav.findViewById<TextView>(R.id.serialView).text.toString())
        app.waitUntil("vehicle image") { nav.findViewById<ShapeableImageView>(R.id.vehicleImageView).drawable != null }
    }

    /** The error screen names the problem, its action asks for the permission or to switch Bluetooth on, then pairing goes on; close goes back. */
    @Test
    fun pairErrorScreenResolvesTheProblemAndReturnsToPairing() {
        shadowOf(app.context).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val nav = signUp()
        app.waitUntil("error screen") { app.screen(nav) is BluetoothPairErrorFragment }
        assertEquals(nav.getString(R.string.bluetooth_pair_error_no_bluetooth_permissions), text(nav, R.id.titleView))

        // the permission request: the user allows it
        nav.findViewById<View>(R.id.bAction).performClick()
        val request = shadowOf(nav).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT))
        shadowOf(app.context).grantPermissions(*request.requestedPermissions)
        nav.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        app.waitUntil("Bluetooth off shown") { text(nav, R.id.titleView) == nav.getString(R.string.bluetooth_pair_error_bluetooth_disabled) }

        // the switch-on request: the user switches Bluetooth on
        nav.findViewById<View>(R.id.bAction).performClick()
        val enable = shadowOf(nav).nextStartedActivityForResult
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.action)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(nav).receiveResult(enable.intent, Activity.RESULT_OK, null)
        app.waitUntil("pair screen") { app.screen(nav) is BluetoothPairFragment }

        // Bluetooth switched off while away from the app: back in it, the error screen's close leads back to welcome
        app.controllers.last().pause().stop()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        app.controllers.last().start().resume()
        app.waitUntil("error screen again") { app.screen(nav) is BluetoothPairErrorFragment }
        nav.findViewById<View>(R.id.bClose).performClick()
        app.waitUntil("welcome") { app.screen(nav) is WelcomeFragment }
    }

    /** Continue on the connect screen leads to registering with the module's serial. */
    @Test
    fun connectScreenContinuesToRegisterWithTheSerial() {
        app.module("c0ffee000002", "Blix One")
        val nav = signUp()
        pick(nav, "c0ffee000002")
        app.waitUntil("connect screen") { app.screen(nav) is BluetoothConnectFragment }
        nav.findViewById<View>(R.id.bContinue).performClick()
        app.waitUntil("authentication") { app.screen(nav) is AuthenticationFragment }
        val purpose = app.screen(nav)!!.requireArguments().get("purpose")
        assertEquals(AuthenticationPurpose.Register("c0ffee000002"), purpose)
    }

    /** A logged-in user without a vehicle pairs one from the main screen; it is paired on the server and in the app, and the flow closes. */
    @Test
    fun loggedInUserPairsAVehicleFromTheMainScreen() {
        unpairOnServer(JobApp.DEMO, JobApp.DEMO_PASSWORD)
        app.module("c0ffee000002", "Blix One")
        val main = app.logIn()
        val dash = app.dashboard(main)
        app.waitUntil("not paired") { JobApp.flipper(dash, R.id.vfVehiclePairedState) == 0 }
        dash.findViewById<View>(R.id.bPairVehicle).performClick()
        val started = app.startedActivity(main)
        assertEquals(NavigationActivity::class.java.name, started.component!!.className)
        val nav = app.launch(NavigationActivity::class.java, started)
        pick(nav, "c0ffee000002")
        app.waitUntil("connect screen") { app.screen(nav) is BluetoothConnectFragment }
        assertEquals("c0ffee000002", UserModel_.getInstance_(app.context).data.vehicle.chipId)
        assertEquals("c0ffee000002", UserVehicleModel_.getInstance_(app.context).data.chipId)
        nav.findViewById<View>(R.id.bContinue).performClick()
        app.waitUntil("pairing closed") { nav.isFinishing }
        assertFalse(pairableOnServer("c0ffee000002"))
    }

    /** Rule: the logged-in pairing survives a detour through the error screen (Bluetooth off), and still pairs to the user and closes. */
    @Test
    fun loggedInPairingKeepsItsPurposeAfterTheErrorScreen() {
        unpairOnServer(JobApp.DEMO, JobApp.DEMO_PASSWORD)
        app.module("c0ffee000002", "Blix One")
        val main = app.logIn()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        main.onPairVehicleClicked()
        val nav = app.launch(NavigationActivity::class.java, app.startedActivity(main))
        app.waitUntil("error screen") { app.screen(nav) is BluetoothPairErrorFragment }
        nav.findViewById<View>(R.id.bAction).performClick()
        val enable = shadowOf(nav).nextStartedActivityForResult
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(nav).receiveResult(enable.intent, Activity.RESULT_OK, null)
        pick(nav, "c0ffee000002")
        app.waitUntil("connect screen") { app.screen(nav) is BluetoothConnectFragment }
        assertFalse(pairableOnServer("c0ffee000002"))
        nav.findViewById<View>(R.id.bContinue).performClick()
        app.waitUntil("pairing closed") { nav.isFinishing }
    }

    /** Rules of the pairable check: a module paired to another account, one of another brand, and one the server does not know each stop with their toast. */
    @Test
    fun modulesThatCannotBePairedShowTheirToast() {
        app.module("c0ffee000003", "Blix One")
        app.module("a0a0a0000001", "City Bike")
        app.module("c0ffee0000ff", "Blix One")
        val nav = signUp()
        val notRegistered = nav.getString(R.string.bluetooth_pair_failed_not_registered)
        for ((serial, toast) in listOf("c0ffee000003" to notRegistered, "a0a0a0000001" to notRegistered, "c0ffee0000ff" to "Unknown module c0ffee0000ff")) {
            ShadowToast.reset()
            pick(nav, serial)
            app.waitUntil("toast for $serial") { ShadowToast.getTextOfLatestToast()?.contains(toast) == true }
            app.waitUntil("pairing over") { nav.findViewById<View>(R.id.loadingLayout).visibility == View.GONE }
            assertTrue(app.screen(nav) is BluetoothPairFragment)
        }
    }

    /** Error path: a listed module that does not answer the connection is given up after a minute with its toast. */
    @Test
    fun moduleThatDoesNotAnswerTimesOut() {
        val module = app.module("c0ffee000002", "Blix One")
        val nav = signUp()
        app.waitUntil("pair screen") { app.screen(nav) is BluetoothPairFragment }
        val list = nav.findViewById<RecyclerView>(R.id.modulesRecyclerView)
        app.waitUntil("listed") { texts(list).contains("c0ffee000002") }
        module.powerOff()
        pick(nav, "c0ffee000002")
        app.idle(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        app.waitUntil("connect failed toast") { ShadowToast.getTextOfLatestToast() == nav.getString(R.string.bluetooth_pair_failed_connect_module) }
        assertTrue(app.screen(nav) is BluetoothPairFragment)
    }

    private fun signUp(): NavigationActivity {
        val nav = app.launch(NavigationActivity::class.java, Intent(app.context, NavigationActivity::class.java))
        app.waitUntil("welcome") { app.screen(nav) is WelcomeFragment }
        nav.findViewById<View>(R.id.bSignUp).performClick()
        return nav
    }

    /** Waits for the module in the list, lets a running scan end, and taps the module's row. */
    private fun pick(nav: NavigationActivity, serial: String) {
        app.waitUntil("pair screen") { app.screen(nav) is BluetoothPairFragment }
        val list = nav.findViewById<RecyclerView>(R.id.modulesRecyclerView)
        app.waitUntil("$serial listed", { texts(list) }) { texts(list).contains(serial) }
        if (nav.findViewById<View>(R.id.bRefresh) == null) endScan(nav)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(serial) }
        assertTrue(row.performClick())
    }

    /** The phone scans (the Bluetooth SDK starts it 2 s after asked); a scan lasts 10 s; the refresh row shows once it ended. */
    private fun endScan(nav: NavigationActivity) {
        app.waitUntil("scanning") { shadowOf(BluetoothAdapter.getDefaultAdapter()).leScanCallbacks.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val refresh = nav.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshView)
        app.waitUntil("scan ended") { !refresh.isRefreshing && nav.findViewById<View>(R.id.bRefresh) != null }
    }

    /** What the layout calls once the user pulled the list down past the refresh distance. */
    private fun pullDown(view: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(view)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        app.idle(100)
    }

    private fun text(nav: NavigationActivity, id: Int) = nav.findViewById<TextView>(id).text.toString()

    /** The account's vehicle was unpaired elsewhere (another phone): a PUT of the user without a vehicle. */
    private fun unpairOnServer(email: String, password: String) {
        val session = http("POST", StandInServer.baseUrl() + "/api/session", null,
                """{"username":"$email","password":"$password","notificationKey":"other-phone"}""")
        val self = session.getAsJsonObject("user").getAsJsonArray("links").map { it.asJsonObject }
                .first { it.get("rel").asString == "self" }.get("href").asString
        http("PUT", self, session.get("sessionId").asString, "{}")
    }

    private fun pairableOnServer(serial: String): Boolean =
        http("GET", StandInServer.baseUrl() + "/api/v1/module/$serial/pairable", null, null).get("canPair").asBoolean

    private fun http(method: String, url: String, session: String?, body: String?): JsonObject {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("X-CM-Api-Key", "blix-app-key")
        c.setRequestProperty("Content-Type", "application/json")
        if (session != null) c.setRequestProperty("X-CM-Session-Id", session)
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        assertEquals(200, c.responseCode)
        return c.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }
}
