package com.valberex.blix.jobs

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.valberex.arch.activity.NavigationActivity
import com.valberex.arch.fragment.welcome.WelcomeFragment
import com.valberex.blix.R
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AccountEntryJobsTest {
    private lateinit var controller: ActivityController<NavigationActivity>

    @Before
    fun setUp() {
        StandInServer.start(8089)
    }

    @After
    fun tearDown() {
        StandInServer.stop()
    }

    private fun launch(): NavigationActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        controller = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup()
        return controller.get()
    }

    private fun current(activity: NavigationActivity): Fragment? {
        val host = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    private fun await(what: String, timeoutMs: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun splashWithoutUserShowsWelcome() {
        val activity = launch()
        await("welcome") { current(activity) is WelcomeFragment }
    }
}
