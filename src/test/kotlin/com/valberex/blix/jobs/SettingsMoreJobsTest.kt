package com.valberex.blix.jobs

import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valberex.arch.presentation.devices.DeviceActivity
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.network.network.CacheStorage_
import com.valberex.architecture.component.settings.model.UnitSet
import com.valberex.architecture.component.settings.model.UserUnitsModel_
import com.valberex.architecture.component.triprecording.TripSavingHelper
import com.valberex.architecture.component.triprecording.TripSavingHelper_
import com.valberex.architecture.component.triprecording.domain.RecordedTrip
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.architecture.fragment.SettingsViewFragment
import com.valberex.blix.R
import com.valberex.architecture.component.network.network.RequestError
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The settings jobs SettingsJobsTest leaves out: temperature units, the caches dropped
 * on a language change, the local trips deleted on sign-out, and terms, privacy, devices and the
 * version. The demo user is logged in from the launcher; settings open from the drawer.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsMoreJobsTest {
    private val app = JobApp()
    private val context get() = app.context

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    /** The temperature dialog shows °C; °F is kept and the main screen restarts. */
    @Test
    fun temperatureUnitDialogShowsTheCurrentChoiceAndFahrenheitIsKept() {
        val main = openSettings()
        assertEquals("°C", main.findViewById<TextView>(R.id.tvTempUnits).text.toString())
        main.findViewById<View>(R.id.bTempUnits).performClick()
        val list = shownDialog().listView
        assertEquals(0, list.checkedItemPosition)
        val fahrenheit = (0 until list.adapter.count).first { list.adapter.getItem(it) == "°F" }
        list.performItemClick(list.adapter.getView(fahrenheit, null, list), fahrenheit, fahrenheit.toLong())
        app.idle(100)

        assertEquals(UnitSet.TEMP_FAHRENHEIT, UserUnitsModel_.getInstance_(context).data.tempUnit)
        assertTrue(main.isFinishing)
        val again = app.launch(MainActivity_::class.java, app.startedActivity(main))
        again.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.idle(500)
        again.findViewById<View>(R.id.bSettings).performClick()
        app.waitUntil("settings") { app.overlay(again) is SettingsViewFragment && again.findViewById<View>(R.id.tvTempUnits) != null }
        assertEquals("°F", again.findViewById<TextView>(R.id.tvTempUnits).text.toString())
    }

    /** A new language drops the cached responses and the FAQ before the main screen restarts. */
    @Test
    fun aNewLanguageClearsTheCachedResponses() {
        val main = openSettings()
        val cache = CacheStorage_.getInstance_(context)
        cache.putCache("http://127.0.0.1:8089/api/faq", "cached".toByteArray())
        main.findViewById<View>(R.id.bLanguage).performClick()
        val list = shownDialog().listView
        val german = (0 until list.adapter.count).first { list.adapter.getItem(it) == "Deutsch" }
        list.performItemClick(list.adapter.getView(german, null, list), german, german.toLong())
        app.idle(100)

        assertEquals("de", UserLanguageModel_.getInstance_(context).data)
        assertNull(cache.getCache("http://127.0.0.1:8089/api/faq"))
        assertTrue(main.isFinishing)
    }

    /** Sign-out deletes the trips kept on the phone (those whose upload failed). */
    @Test
    fun signOutDeletesTheLocallyKeptTrips() {
        val main = openSettings()
        var stored = false
        // a trip that could not be uploaded is kept on the phone
        TripSavingHelper_.getInstance_(context).save(null, RecordedTrip().apply { startTime = 1_700_000_000_000; duration = 600; distance = 2500 },
                object : TripSavingHelper.SaveListener {
                    override fun uploadedSuccessfully() = Unit
                    override fun uploadFailedStoredLocally(reason: RequestError?) {
                        stored = true
                    }
                })
        app.waitUntil("trip kept") { stored }
        assertEquals(1, keptTrips())

        main.findViewById<View>(R.id.bSignOut).performClick()
        app.waitUntil("user cleared") { !UserModel_.getInstance_(context).isDataAvailable }
        app.waitUntil("trips deleted") { keptTrips() == 0 }
    }

    /** Terms and privacy open their pages, Devices opens the sensors screen, the version is shown. */
    @Test
    fun termsPrivacyAndDevicesOpenTheirScreensAndTheVersionIsShown() {
        val main = openSettings()
        assertEquals("Version: 1.0 (1)", main.findViewById<TextView>(R.id.tvVersion).text.toString())

        main.findViewById<View>(R.id.bTermsAndConditions).performClick()
        openLinkOf(shownDialog())
        assertEquals(main.getString(R.string.terms_and_conditions_url), viewedUrl(main))

        main.findViewById<View>(R.id.bPrivacyPolicy).performClick()
        openLinkOf(shownDialog())
        assertEquals(main.getString(R.string.privacy_policy_url), viewedUrl(main))

        main.findViewById<View>(R.id.bDevices).performClick()
        assertEquals(DeviceActivity::class.java.name, app.startedActivity(main).component!!.className)
    }

    // --- helpers ---

    /** Logs the demo user in and opens settings from the drawer. */
    private fun openSettings(): MainActivity_ {
        val main = app.logIn()
        // the terms dialog shows five seconds after start; it is answered first
        app.waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle(200)
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.idle(500)
        main.findViewById<View>(R.id.bSettings).performClick()
        app.waitUntil("settings") { app.overlay(main) is SettingsViewFragment && main.findViewById<View>(R.id.bSignOut)?.isShown == true }
        return main
    }

    /** The dialog a press has just shown. */
    private fun shownDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun openLinkOf(dialog: AlertDialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle(100)
    }

    private fun viewedUrl(main: MainActivity_): String {
        val started = app.startedActivity(main)
        assertEquals(Intent.ACTION_VIEW, started.action)
        return started.dataString!!
    }

    private fun keptTrips(): Int {
        val file = context.getDatabasePath("trips")
        if (!file.exists()) return 0
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT COUNT(*) FROM RecordedTrip", null).use { c ->
                c.moveToFirst()
                return c.getInt(0)
            }
        }
    }
}
