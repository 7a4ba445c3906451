package com.valberex.blix.jobs

import android.view.View
import android.widget.TextView
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.flipper
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The dashboard after a failed connection to the paired module (the stand-in
 * module refuses connections, as a phone reports a failed connect: GATT error 133).
 */
@RunWith(RobolectricTestRunner::class)
class DashboardRetryJobsTest {
    private val app = JobApp()

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    /** A failed connection shows the retry button; three failed retries show the help dialog. */
    @Test
    fun threeFailedRetriesShowTheHelpDialog() {
        app.demoModule().refuseConnections(true)
        val main = app.logIn()
        val dash = app.dashboard(main)
        app.waitUntil("retry button") { flipper(dash, R.id.vfBluetoothConnectionState) == 1 }

        val help = main.getString(R.string.retry_help_dialog)
        fun helpShown() = ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == help }
        for (attempt in 1..3) {
            assertFalse("help dialog before retry $attempt", helpShown())
            dash.findViewById<View>(R.id.bRetryConnection).performClick()
            app.waitUntil("connecting, retry $attempt") { flipper(dash, R.id.vfBluetoothConnectionState) == 0 }
            app.waitUntil("retry $attempt failed") { flipper(dash, R.id.vfBluetoothConnectionState) == 1 }
        }
        app.waitUntil("help dialog") { helpShown() }
    }
}
