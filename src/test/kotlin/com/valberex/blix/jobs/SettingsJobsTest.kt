package com.valberex.blix.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ViewFlipper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.valberex.arch.activity.NavigationActivity
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel
import com.valberex.architecture.component.displaysettings.model.ScreenTimeoutSettingStateModel_
import com.valberex.architecture.component.settings.model.UnitSet
import com.valberex.architecture.component.settings.model.UserUnitsModel_
import com.valberex.architecture.component.user.repository.model.SessionModel_
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.blix.R
import com.valberex.stubs.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The settings reached from the main screen's drawer, for the demo user logged in. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * A getter that is read on each use, so it follows whatever application Robolectric set up for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        StandInServer.start(StandInServer.DEFAULT_PORT)
        // A phone creates the manifest's SDK start-up providers with the app; Robolectric does not.
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider::class.java, "com.valberex.blix.firebaseinitprovider")
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java, "com.valberex.blix.FacebookInitProvider")
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java, "com.valberex.blix.com.squareup.picasso")
    }

    @After
    fun stopServer() {
        // The Volley queue stops before the server so its dispatch threads stop taking requests.
        // freshProcess runs last, so the singleton holding this queue is dropped only after the
        // queue is stopped.
        com.valberex.architecture.component.network.network.VolleyHandler_.getInstance_(app).requestQueue.stop()
        StandInServer.stop()
        freshProcess()
    }

    /** Each run of the app is a new process: the AndroidAnnotations singletons start empty again. */
    private fun freshProcess() {
        // Walks compiled classes for generated names ending in an underscore. For example,
        // com/valberex/architecture/component/user/repository/model/UserModel_.class becomes
        // com.valberex.architecture.component.user.repository.model.UserModel_.
        val root = java.io.File("target/classes")
        root.walk().filter { it.name.endsWith("_.class") && it.path.contains("com/valberex") }.forEach { f ->
            val name = f.relativeTo(root).path.removeSuffix(".class").replace('/', '.')
            val field = try {
                // Loads each class without initialising it (false), so no static initialiser runs.
                // A class without instance_, or one that cannot be linked, is skipped.
                Class.forName(name, false, javaClass.classLoader).getDeclaredField("instance_")
            } catch (e: ReflectiveOperationException) {
                return@forEach
            } catch (e: LinkageError) {
                return@forEach
            }
            // Only a static instance_ is set to null; an instance field of the same name is left
            // alone.
            if (java.lang.reflect.Modifier.isStatic(field.modifiers)) {
                field.isAccessible = true
                field.set(null, null)
            }
        }
    }

    /**
     * With the default 0 ms it runs only tasks already due; a larger value also advances the
     * looper's clock.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Each round advances simulated time 50 ms and sleeps 50 ms of real time for replies from
     * other threads. After the given seconds of wall time it fails with an AssertionError naming
     * what it waited for.
     */
    private fun waitFor(what: String, seconds: Long = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            idle(50)
            Thread.sleep(50)
        }
    }

    /** Logs the demo user in through the launcher's e-mail login and starts the main screen it opens. */
    private fun loggedInMain(): FragmentActivity = loggedInMainController().get()

    /**
     * Returns the controller rather than the activity, so a test can drive the lifecycle and hand
     * in new intents.
     */
    private fun loggedInMainController(): ActivityController<MainActivity_> {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val nav = Robolectric.buildActivity(NavigationActivity::class.java, launch).setup().get()
        idle(3000)
        val host = nav.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        // Jumps straight to the e-mail login with the address as argument, skipping welcome and
        // authentication, so only the password is typed.
        host.navController.navigate(R.id.loginWithEmailFragment, android.os.Bundle().apply { putString("email", "demo@example.com") })
        idle(500)
        nav.findViewById<EditText>(R.id.passwordView).setText("demo1234")
        nav.findViewById<View>(R.id.bLogin).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the intent is captured inside
        // the wait and checked afterwards.
        waitFor("the main screen") { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(MainActivity_::class.java.name, next!!.component!!.className)
        // The main screen is built from the very intent that login started, then created, started
        // and resumed by setup.
        val main = Robolectric.buildActivity(MainActivity_::class.java, next).setup()
        idle(1000)
        return main
    }

    /**
     * Each tap is followed by frames so the drawer slide completes before the next view is looked
     * up. The returned view is the sign-out button, which the sign-out test clicks.
     */
    private fun openSettings(main: FragmentActivity): View {
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        frames(main)
        main.findViewById<View>(R.id.bSettings).performClick()
        frames(main)
        return main.findViewById(R.id.bSignOut)
    }

    /** The status of a GET the app's way (API key, session), straight to the stand-in server. */
    private fun serverGet(url: String, sessionId: String): Int {
        // Only the status code is read: the sign-out test expects 401 for the deleted session, and
        // the delete test expects anything but 200.
        val c = URL(url).openConnection() as HttpURLConnection
        c.setRequestProperty("X-CM-Api-Key", "blix-app-key")
        c.setRequestProperty("X-CM-Session-Id", sessionId)
        return c.responseCode
    }

    /** A second of screen frames: drawing runs the drawer's slide, as the phone's display does. */
    private fun frames(activity: Activity) {
        val root = activity.window.decorView
        // The bitmap is at least 1 by 1, so a decor view that is not yet measured still yields a
        // canvas. 60 frames of 16 ms cover about 0.96 s, then 500 ms more let posted work finish.
        val canvas = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888))
        repeat(60) {
            idle(16)
            root.draw(canvas)
        }
        idle(500)
    }

    /** The activity started last (and forgets the earlier ones). */
    private fun lastStarted(): Intent? {
        val started = shadowOf(app)
        var last: Intent? = null
        var next = started.nextStartedActivity
        while (next != null) {
            last = next
            next = started.nextStartedActivity
        }
        return last
    }

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun speedUnitDialogShowsTheCurrentChoiceAndANewOneIsKeptAndRestartsTheMainScreen() {
        val main = loggedInMain()
        openSettings(main)
        assertEquals("km/h", main.findViewById<TextView>(R.id.tvSpeedUnits).text.toString())
        main.findViewById<View>(R.id.bSpeedUnits).performClick()
        idle()
        val list = latestDialog().listView
        // Position 0 is km/h, the current unit. Tapping position 1 passes that row's view,
        // position and id 1 to the list's click handling, after which SPEED_MPH must be stored and
        // the main screen restarted.
        assertEquals(0, list.checkedItemPosition)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        idle()
        assertEquals(UnitSet.SPEED_MPH, UserUnitsModel_.getInstance_(app).data.speedUnit)
        assertTrue(main.isFinishing)
        assertEquals(MainActivity_::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun keepScreenOnAlwaysIsKeptAndApplied() {
        val main = loggedInMain()
        openSettings(main)
        main.findViewById<View>(R.id.bNavigationSettings).performClick()
        idle(1000)
        main.findViewById<View>(R.id.bScreenTimeout).performClick()
        idle()
        val list = latestDialog().listView
        // The list follows the enum order: the checked row is WHEN_NAVIGATING's ordinal, and row 2
        // is expected to give ALWAYS.
        assertEquals(ScreenTimeoutSettingStateModel.State.WHEN_NAVIGATING.ordinal, list.checkedItemPosition)
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2)
        idle()
        assertEquals(ScreenTimeoutSettingStateModel.State.ALWAYS, ScreenTimeoutSettingStateModel_.getInstance_(app).data)
        // The choice must reach the current window as FLAG_KEEP_SCREEN_ON, not only the stored
        // model.
        assertTrue(main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }

    @Test
    fun signOutDeletesTheSessionOnTheServerClearsTheUserAndReturnsToTheWelcomeFlow() {
        val main = loggedInMain()
        // The link and id are read before sign-out because sign-out clears the models.
        val session = SessionModel_.getInstance_(app).selfLink
        val sessionId = SessionModel_.getInstance_(app).data.sessionId
        openSettings(main).performClick()
        waitFor("the user cleared") { !UserModel_.getInstance_(app).isDataAvailable }
        idle(500)
        assertTrue(main.isFinishing)
        assertEquals(NavigationActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(401, serverGet(session, sessionId))
    }

    @Test
    fun profileNameIsSentToTheServerWhenLeavingTheProfileAndATooShortNameShowsItsError() {
        val main = loggedInMain()
        openSettings(main)
        main.findViewById<View>(R.id.bProfile).performClick()
        idle(1000)
        val name = main.findViewById<EditText>(R.id.etUserName)
        main.findViewById<View>(R.id.bUserName).performClick()
        idle()
        name.setText("A")
        // A single letter is too short and sets an error at once; a longer name clears it.
        assertNotNull(name.error)
        name.setText("Ada Rider")
        assertNull(name.error)
        // Leaving the profile with back is what sends the name. The wait passes only once the
        // server's reply has updated UserModel_.
        main.onBackPressedDispatcher.onBackPressed()
        idle(1000)
        waitFor("the new name from the server") { UserModel_.getInstance_(app).data.name == "Ada Rider" }
    }

    @Test
    fun aProfilePictureFromTheGalleryIsShownAndUploaded() {
        val main = loggedInMain()
        openSettings(main)
        main.findViewById<View>(R.id.bProfile).performClick()
        idle(1000)
        main.findViewById<View>(R.id.vfUserImage).performClick()
        JobApp.pickFromGallery(main, "me.png")
        waitFor("the uploaded picture") { UserModel_.getInstance_(app).imageLink?.contains("/image.png?v=1") == true }
        // the profile then shows the uploaded picture from the server
        assertEquals(0, main.findViewById<ViewFlipper>(R.id.vfUserImage).displayedChild)
    }

    @Test
    fun stravaSwitchOpensTheAuthoriseUrlTheRedirectLinksTheAccountAndSwitchingOffUnlinksIt() {
        val controller = loggedInMainController()
        val main = controller.get()
        openSettings(main)
        main.findViewById<View>(R.id.bProfile).performClick()
        idle(1000)
        val switch = main.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.strava_link_switch)
        assertFalse(switch.isChecked)
        switch.performClick()
        idle()
        // The switch opens the browser at the authorise page, with the app's own scheme as
        // redirect_uri.
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("www.strava.com", browser.data!!.host)
        assertEquals("app://strava-link.blix", browser.data!!.getQueryParameter("redirect_uri"))
        // Stopping, handing over the redirect with a code and resuming reproduces the return from
        // the browser to the running main screen.
        controller.pause().stop()
        controller.newIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("app://strava-link.blix?code=stravacode-2001")))
        controller.start().resume()
        // Checked and enabled together mark the link request as finished; the user's links must
        // then contain unlink_strava.
        waitFor("the linked account") { switch.isChecked && switch.isEnabled }
        assertNotNull(UserModel_.getInstance_(app).data.getLink("unlink_strava"))

        switch.performClick()
        waitFor("the unlinked account") { !switch.isChecked && switch.isEnabled }
        assertNotNull(UserModel_.getInstance_(app).data.getLink("connect_strava"))
    }

    @Test
    fun languageDialogShowsTheCurrentLanguageAndANewOneIsKeptAndRestartsTheMainScreen() {
        val main = loggedInMain()
        openSettings(main)
        assertEquals("English", main.findViewById<TextView>(R.id.tvLanguage).text.toString())
        main.findViewById<View>(R.id.bLanguage).performClick()
        idle()
        val list = latestDialog().listView
        // Row 0 is English, the current language; row 1 must store "de" and finish the main
        // screen.
        assertEquals(0, list.checkedItemPosition)
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        idle()
        assertEquals("de", UserLanguageModel_.getInstance_(app).data)
        assertTrue(main.isFinishing)
    }

    @Test
    fun deleteAccountAsksThenDeletesItOnTheServerAndLogsOut() {
        val main = loggedInMain()
        val self = UserModel_.getInstance_(app).selfUrl
        val sessionId = SessionModel_.getInstance_(app).data.sessionId
        openSettings(main)
        main.findViewById<View>(R.id.bProfile).performClick()
        frames(main)
        main.findViewById<View>(R.id.bDelete).performClick()
        idle()
        // The confirmation dialog's positive button carries out the delete. The old session then
        // no longer reads the user with status 200.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the user cleared") { !UserModel_.getInstance_(app).isDataAvailable }
        idle(500)
        assertTrue(main.isFinishing)
        assertTrue(serverGet(self, sessionId) != 200)
    }
}
