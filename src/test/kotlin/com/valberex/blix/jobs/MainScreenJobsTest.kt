package com.valberex.blix.jobs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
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
        resetAppSingletons()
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
    }

    @After
    fun tearDown() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        idle(200)
        StandInServer.stop()
    }

    @Test
    fun logInOpensTheMainScreen() {
        val main = logIn("demo@example.com", "demo1234")
        assertNotNull(main.findViewById(R.id.lockButton))
    }

    // --- helpers ---

    /** Launcher → welcome → log in → email; returns the main screen the app starts. */
    private fun logIn(email: String, password: String): MainActivity_ {
        val nav = launch(NavigationActivity::class.java, Intent(context, NavigationActivity::class.java))
        waitUntil("welcome") { nav.findViewById<android.view.View>(R.id.bLogin) != null }
        nav.findViewById<android.view.View>(R.id.bLogin).performClick()
        waitUntil("authentication") { nav.findViewById<android.view.View>(R.id.bContinueWithEmail) != null }
        nav.findViewById<android.view.View>(R.id.bContinueWithEmail).performClick()
        waitUntil("login form") { nav.findViewById<android.view.View>(R.id.emailView) != null }
        nav.findViewById<EditText>(R.id.emailView).setText(email)
        nav.findViewById<EditText>(R.id.passwordView).setText(password)
        nav.findViewById<android.view.View>(R.id.bLogin).performClick()
        return startedMain(nav)
    }

    private fun startedMain(from: android.app.Activity): MainActivity_ {
        var started: Intent? = null
        waitUntil("main screen started") {
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        assertEquals(MainActivity_::class.java.name, started!!.component!!.className)
        return launch(MainActivity_::class.java, started!!)
    }

    private fun <T : android.app.Activity> launch(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what")
            idle(20)
        }
    }

    /** Runs the main looper and lets the background threads work for about that long. */
    private fun idle(millis: Long) {
        var waited = 0L
        while (waited < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            waited += 20
        }
    }

    /**
     * The app's AndroidAnnotations beans are singletons held in static fields; Robolectric gives
     * each test a new Application, so each test starts with none of them (and no request
     * interceptor of an earlier test's user component).
     */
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
        BaseRequest::class.java.getDeclaredField("interceptors").apply { isAccessible = true }.let {
            (it.get(null) as MutableList<*>).clear()
        }
    }
}
