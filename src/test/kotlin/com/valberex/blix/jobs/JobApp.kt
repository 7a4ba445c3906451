package com.valberex.blix.jobs

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.facebook.internal.FacebookInitProvider
import com.mapbox.navigation.core.MapboxNavigationProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.squareup.picasso.PicassoProvider
import com.valberex.arch.activity.NavigationActivity
import com.valberex.arch.dagger.DaggerApplicationComponent
import com.valberex.architecture.ValberexApplication
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.network.network.BaseRequest
import com.valberex.blix.R
import com.valberex.bluetooth.library.CMBTFactory
import com.valberex.bluetooth.library.CMBTListener
import com.valberex.stubs.devices.vehicle.VehicleModule
import com.valberex.stubs.server.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * The app as the job tests run it: the stand-in server, the phone's permissions, radio and
 * location on, the manifest's providers, a fresh start of the app's singletons, and the screens
 * the app starts. `start()` in @Before, `stop()` in @After.
 */
class JobApp {
    lateinit var context: Application
    val controllers = mutableListOf<ActivityController<*>>()
    private val services = mutableListOf<ServiceController<*>>()
    private val modules = mutableListOf<VehicleModule>()

    fun start() {
        StandInServer.start(8089)
        context = RuntimeEnvironment.getApplication()
        // the phone starts the manifest's content providers with the app
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.valberex.blix.firebaseinitprovider")
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.valberex.blix.FacebookInitProvider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.valberex.blix.com.squareup.picasso")
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        startAfresh()
    }

    /**
     * On a phone Retrofit tells a call's callback on the main thread; it knows the phone by the
     * VM's name, read once when its Platform is first used. Call before start(): the name is set
     * back at once, so nothing else (OkHttp) takes the JVM for a phone.
     */
    fun retrofitAsOnThePhone() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, javaClass.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    fun stop() {
        closeScreens()
        services.reversed().forEach { runCatching { it.destroy() } }
        services.clear()
        disposeModuleServices()
        modules.forEach { it.powerOff() }
        StandInServer.stop()
    }

    /** A new process: the screens close, the app's in-memory state is gone, its storage stays. */
    fun restart() {
        closeScreens()
        disposeModuleServices()
        startAfresh()
    }

    /**
     * The app's AndroidAnnotations beans are singletons in static fields, which outlive the
     * Application Robolectric makes for each test; the app starts again with none of them, as a
     * new process would.
     */
    private fun startAfresh() {
        resetAppSingletons()
        val app = context as ValberexApplication
        app.appComponent = DaggerApplicationComponent.builder().context(app).build()
        app.onCreate()
    }

    fun closeScreens() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
        idle(200)
    }

    fun disposeModuleServices() {
        var disposed = false
        CMBTFactory.disposeAnyServices(object : CMBTListener<Boolean> {
            override fun onNext(value: Boolean) {
                disposed = true
            }
        })
        val deadline = System.currentTimeMillis() + 5_000
        while (!disposed && System.currentTimeMillis() < deadline) idle(20)
    }

    /** The demo account's module (c0ffee000001), switched on. */
    fun demoModule(): VehicleModule = module("c0ffee000001", "Blix One")

    /** A stand-in module with that serial (12 hex digits, one the stand-in server knows), switched on. */
    fun module(serial: String, name: String, type: String = "3"): VehicleModule {
        val bytes = serial.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val module = VehicleModule(serial.chunked(2).joinToString(":").uppercase(), name, bytes,
                VehicleModule.defaultPrivateKey(), VehicleModule.config(Paths.get("stubs/server/data/bluetooth-config.json"), type))
        module.powerOn()
        modules += module
        return module
    }

    /** The screen the NavigationActivity's nav host shows. */
    fun screen(nav: NavigationActivity): Fragment? =
        (nav.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    /** Launcher → welcome → log in → email; returns the main screen the app starts. */
    fun logIn(email: String = DEMO, password: String = DEMO_PASSWORD): MainActivity_ {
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

    /** The launcher again: the splash finds the stored user and starts the main screen. */
    fun throughSplash(): MainActivity_ =
        startedMain(launch(NavigationActivity::class.java, Intent(context, NavigationActivity::class.java)))

    fun startedMain(from: Activity): MainActivity_ {
        val started = startedActivity(from)
        assertEquals(MainActivity_::class.java.name, started.component!!.className)
        return launch(MainActivity_::class.java, started)
    }

    /** The next activity the screen starts, once it has started one. */
    fun startedActivity(from: Activity): Intent {
        var started: Intent? = null
        waitUntil("an activity started") {
            started = shadowOf(from).nextStartedActivity
            started != null
        }
        return started!!
    }

    /** Starts each service of this type the app asked for since the last call, as the phone starts it. */
    fun <T : Service> runStartedServices(type: Class<T>): List<ServiceController<T>> {
        val started = shadowOf(context).allStartedServices.filter { it.component?.className == type.name }
        val run = services.count { type.isInstance(it.get()) }
        return started.drop(run).map { Robolectric.buildService(type, it).create().startCommand(0, services.size + 1).also { c -> services += c } }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
    }

    fun dashboard(main: MainActivity_): View =
        main.supportFragmentManager.findFragmentByTag("DASHBOARD_FRAGMENT_TAG")!!.requireView()

    fun overlay(main: MainActivity_): Fragment? =
        main.supportFragmentManager.findFragmentByTag("com.valberex.architecture.activity.main.OverlayFragmentManager.OVERLAY_FRAGMENT_TAG")

    fun waitUntil(what: String, shown: () -> String = { "" }, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for $what ${shown()}")
            idle(20)
        }
    }

    fun waitForDialog(): AlertDialog {
        val before = ShadowDialog.getLatestDialog()
        waitUntil("a dialog") { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Runs the main looper and lets the background threads work for about that long; the shown
     * screens are drawn on each step, as the phone renders frames (the drawer and the sliding
     * panel settle their animations while being drawn).
     */
    fun idle(millis: Long) {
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
        // the Navigation SDK's one MapboxNavigation of the process, made on the first Application's location
        MapboxNavigationProvider.destroy()
        resetSensorSdk()
        BaseRequest::class.java.getDeclaredField("interceptors").apply { isAccessible = true }.let {
            (it.get(null) as MutableList<*>).clear()
        }
    }

    companion object {
        const val DEMO = "demo@example.com"
        const val DEMO_PASSWORD = "demo1234"

        /** The sensor SDK keeps its factory and scanner in statics; a new app process starts without them. */
        fun resetSensorSdk() {
            for (name in listOf("factoryImp", "scanner")) {
                CMBTFactory::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
        }

        fun flipper(root: View, id: Int): Int = root.findViewById<ViewAnimator>(id).displayedChild

        /** The texts of the shown text views under a view, joined by blanks. */
        fun texts(view: View): String = when {
            view.visibility != View.VISIBLE -> ""
            view is TextView -> view.text.toString()
            view is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
            else -> ""
        }

        fun title(dialog: AlertDialog): String = dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

        fun message(dialog: AlertDialog): String = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

        /** The clickable row of the insurance form's action with this label under a view, if shown. */
        fun actionRow(root: View, text: Int): View? {
            fun find(v: View): View? = if (v is TextView && v.id == R.id.action_text && v.text.toString() == v.context.getString(text)) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            return find(root)?.let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.hasOnClickListeners() } }
        }

        /** Takes a photo of this colour into the insurance photos screen's slot, as the camera app hands it back. */
        fun takePhoto(photos: Activity, slot: Int, color: Int) {
            photos.findViewById<View>(slot).performClick()
            val capture = shadowOf(photos).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.action)
            val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            shadowOf(photos).receiveResult(capture.intent, Activity.RESULT_OK, Intent().putExtra("data", bitmap))
        }

        /** Presses the open picture dialog's Gallery button and hands back a new image file of this name, as the gallery app does. */
        fun pickFromGallery(activity: Activity, name: String) {
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bOpenGallery).performClick()
            val pick = shadowOf(activity).nextStartedActivityForResult
            val picture = File(activity.cacheDir, name)
            picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
    }
}
