/*
 * Starts the app the way its manifest defines it and checks three things: the running Application
 * is the one ValberexApplication_ holds, the settings component received the supported-language
 * array from resources, and the launch intent opens NavigationActivity, whose nav host shows the
 * welcome fragment. StandInServer runs on its default port around each test, started in @Before
 * and stopped in @After.
 */
package com.valberex.blix

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import com.valberex.arch.activity.NavigationActivity
import com.valberex.architecture.ValberexApplication_
import com.valberex.architecture.component.settings.ValberexUserSettingsComponent_
import com.valberex.stubs.server.StandInServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start: the Application named in the manifest, then the launcher's activity, as a phone starts them. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun startServer() = StandInServer.start(StandInServer.DEFAULT_PORT)

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun applicationStartsAndTheLauncherShowsTheWelcomeScreenWithoutAStoredUser() {
        val app = RuntimeEnvironment.getApplication()
        // assertSame, not assertEquals: the instance must be the very object Robolectric created
        // for the manifest's Application.
        assertSame(app, ValberexApplication_.getInstance())
        // afterInject ran: the settings component got the supported languages
        assertEquals(
            app.resources.getStringArray(R.array.supported_languages).toList(),
            ValberexUserSettingsComponent_.getInstance_(app).supportedLanguages.toList()
        )

        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Fails if the manifest's launcher entry names any activity other than NavigationActivity.
        assertEquals(NavigationActivity::class.java.name, intent.component!!.className)
        // setup drives the activity through create, start and resume before the looper is
        // advanced.
        val activity = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
        // Three seconds of looper time let the startup work posted during setup run before the
        // destination is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        // A null current destination also fails this assertion, so the nav graph must have
        // navigated or started at welcomeFragment.
        assertEquals(R.id.welcomeFragment, host.navController.currentDestination?.id)
    }
}
