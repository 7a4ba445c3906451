/*
 * Drives the app's support and vehicle screens in Robolectric and checks what they show and send.
 * Each test starts from JobApp.logIn, usually waits until a VehicleModule has authenticated, and
 * then opens a screen from the main activity's drawer and works its views. Results are checked in
 * three places: the views, the module's registers and recorded writes, and the StandInServer's
 * JSON, which is read back over HTTP with the logged-in user's session. Each test has its own
 * JobApp, started in setUp and stopped in tearDown. The helpers at the end cover the drawer, FAQ
 * rows, setting rows, sliders and raw server calls.
 */
package com.valberex.blix.jobs

import android.content.DialogInterface
import android.content.Intent
import android.net.MailTo
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.valberex.arch.activity.NavigationActivity
import com.valberex.architecture.activity.main.MainActivity_
import com.valberex.architecture.component.user.repository.model.UserModel_
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_
import com.valberex.architecture.widget.PercentageChanger
import com.valberex.architecture.widget.RadioChanger
import com.valberex.blix.R
import com.valberex.blix.jobs.JobApp.Companion.flipper
import com.valberex.blix.jobs.JobApp.Companion.texts
import com.valberex.stubs.devices.vehicle.VehicleModule
import com.valberex.stubs.server.StandInServer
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
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Paths

/**
 * Support and FAQ, contact support, vehicle information and vehicle settings, reached
 * from the main screen's drawer, against the stand-in server and the stand-in vehicle module.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleAndSupportJobsTest {
    /**
     * JUnit builds a new instance of the class for each test, so every test gets its own JobApp,
     * which setUp and tearDown start and stop around it.
     */
    private val app = JobApp()

    @Before
    fun setUp() = app.start()

    @After
    fun tearDown() = app.stop()

    // --- jobs ---

    /** The FAQ of the paired vehicle, by group; a question opens its answer. */
    @Test
    fun supportShowsTheVehiclesFaqByGroupAndAQuestionOpensItsAnswer() {
        val main = app.logIn()
        val support = openFromDrawer(main, R.id.bSupport)
        // Index 1 of this flipper is the view for a paired vehicle; after unpairing, the last
        // support test expects index 0 and a pair button.
        assertEquals(1, flipper(support, R.id.vfVehiclePaired))
        val list = support.findViewById<ListView>(R.id.listView)
        // The groups load from the server, so the list's adapter is empty until they arrive.
        app.waitUntil("groups", { texts(list) }) { list.adapter.count > 0 }
        // the demo vehicle's model has no cargo questions
        assertEquals(listOf("Battery", "App"), rows(list))

        // Row 0 is the "Battery" group, and clicking it swaps the list to that group's questions,
        // which the next line checks in order.
        clickRow(list, 0)
        assertEquals(listOf("How long does charging take?", "Can I ride in the rain?"), rows(list))
        clickRow(list, 1)
        // While tvAnswer is not there yet, the safe call gives null and toString turns that into
        // "null", so the condition stays false and the wait keeps polling.
        app.waitUntil("the answer") { support.findViewById<TextView>(R.id.tvAnswer)?.text.toString() == "Yes, the battery and motor are sealed." }
    }

    /** Contact support hands the mail (address, subject, app, user, vehicle and module versions) to the mail app. */
    @Test
    fun contactSupportHandsTheMailWithAppUserVehicleAndModuleVersionsToTheMailApp() {
        val module = app.demoModule()
        val main = app.logIn()
        // The mail body quotes the module's ids and versions, so the module must be authenticated
        // before support is opened.
        awaitConnected(main, module)
        val support = openFromDrawer(main, R.id.bSupport)

        support.findViewById<View>(R.id.bContactSupportDirect).performClick()
        // The mail app is not opened in the test; the intent that the main activity handed over is
        // inspected instead.
        val mail = app.startedActivity(main)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // MailTo.parse splits the mailto URI into its recipient, subject and body, which the
        // checks below read separately.
        val mailTo = MailTo.parse(mail.data.toString())
        assertEquals(main.getString(R.string.contact_support_email), mailTo.to)
        assertEquals(main.getString(R.string.support_email_subject), mailTo.subject)
        val body = mailTo.body
        val user = UserModel_.getInstance_(main).data
        // Each line is matched as a substring of the body, so the spacing must match exactly: "App
        // version:" and "Vehicle module id:" are followed by two spaces. "Serial Number:" checks
        // only that the label is there.
        for (line in listOf("App platform: ANDROID", "App version:  1.0", "User id: ${user.id}", "Vehicle id: ${user.vehicle.id}",
                "Vehicle module id:  c0ffee000001", "Serial Number:", "STM Version: 105", "BLE Version: 120")) {
            assertTrue("'$line' in\n$body", body.contains(line))
        }
    }

    /** Name and picture of the vehicle, rename on the server, the module's versions and the firmware state. */
    @Test
    fun vehiclePageShowsTheVehicleRenamesItOnTheServerAndShowsVersionsAndFirmwareState() {
        val module = app.demoModule()
        val main = app.logIn()
        awaitConnected(main, module)
        val page = openFromDrawer(main, R.id.bVehicle)
        app.waitUntil("the vehicle", { texts(page) }) { page.findViewById<TextView>(R.id.tvVehicleName).text.toString() == "Blix One" }
        // Index 0 of vfFirmwareState is the state the test calls up to date.
        app.waitUntil("firmware up to date", { texts(page) }) { flipper(page, R.id.vfFirmwareState) == 0 }

        // The versions and the rename field are in the additional-info part, which this click
        // opens.
        page.findViewById<View>(R.id.bAdditionalInfo).performClick()
        val versions = page.findViewById<View>(R.id.versionsLayout)
        // Both version texts must appear together; the BLE line is the string resource formatted
        // with "120".
        app.waitUntil("versions", { texts(versions) }) {
            texts(versions).contains(main.getString(R.string.text_mcu_version)) && texts(versions).contains(main.getString(R.string.text_ble_version, "120"))
        }
        val name = page.findViewById<TextView>(R.id.tvAdditionalInfoName)
        // Setting the text alone renames nothing; the rename is triggered by the editor action on
        // the next line.
        name.text = "Cargo Runner"
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        app.waitUntil("renamed") { page.findViewById<TextView>(R.id.tvVehicleName).text.toString() == "Cargo Runner" }
        // The server's vehicle record must hold the new name as a quoted JSON string, not just the
        // page's title.
        assertTrue(serverGet("/api/v1/vehicles/${UserModel_.getInstance_(main).data.vehicle.id}").contains("\"Cargo Runner\""))
    }

    /** The module's settings by group; a group's sliders save the changed setting; restore writes every default. */
    @Test
    fun vehicleSettingsShowTheGroupsSaveTheChangedSettingAndRestoreEveryDefault() {
        val module = app.demoModule()
        // The register is set before login, so the app reads these values when it connects.
        module.setRegister("0140", byteArrayOf(20, 30, 3, 0, 0, 0, 0, 0)) // 20 km/h, 300 W, boost x3
        val main = app.logIn()
        awaitConnected(main, module)
        val page = openFromDrawer(main, R.id.bVehicle)
        val holder = page.findViewById<ViewGroup>(R.id.settingsHolder)
        // Rows come in this order, so child 1 is "Normal mode".
        awaitRows(holder, "Boost mode", "Normal mode")

        holder.getChildAt(1).performClick()
        val dialog = app.waitForDialog()
        // The slider covers 15..25 km/h, so progress 7 means 15 + 7 = 22 km/h, the byte checked
        // below.
        slider(dialog.findViewById(R.id.contentHolder)!!, "Max speed").progress = 7 // 15..25 km/h
        dialog.findViewById<View>(R.id.bSave)!!.performClick()
        app.waitUntil("max speed written") { module.register("0140")[0] == 22.toByte() }
        // Byte 1 still holds 30 (300 W in tens), so Save wrote only the changed speed and left the
        // power as it was.
        assertEquals(30.toByte(), module.register("0140")[1])

        page.findViewById<View>(R.id.bRestoreDefaults).performClick()
        // 25 km/h, 250 W (in tens), boost x2
        app.waitUntil("defaults written", { module.register("0140").toList().toString() }) {
            // Only the first three bytes are compared: 25 km/h, 25 for 250 W in tens, and boost 2.
            module.register("0140").take(3) == listOf<Byte>(25, 25, 2)
        }
    }

    // --- support rules ---

    /** Unpairing asks first, unpairs on the server and disconnects; support then offers pairing. */
    @Test
    fun unpairAsksUnpairsOnTheServerAndDisconnectsThenSupportOffersPairing() {
        val module = app.demoModule()
        val main = app.logIn()
        awaitConnected(main, module)
        val page = openFromDrawer(main, R.id.bVehicle)
        // Index 1 of vfContentFlipper is the loaded vehicle content, which has to be there before
        // its buttons are used.
        app.waitUntil("the vehicle") { flipper(page, R.id.vfContentFlipper) == 1 }

        page.findViewById<View>(R.id.bAdditionalInfo).performClick()
        page.findViewById<View>(R.id.bUnpairVehicle).performClick()
        // The confirmation is the latest dialog Robolectric saw, and it must offer the
        // confirm-unpairing text before its positive button is pressed.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(ask.window!!.decorView).contains(main.getString(R.string.btn_confirm_unpairing)))
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The vehicle page closing (no overlay left) is the first visible sign that the unpairing
        // went through.
        app.waitUntil("the vehicle page closed") { app.overlay(main) == null }
        assertNull(UserModel_.getInstance_(main).data.vehicle)
        // The user's record on the server must no longer mention the module's serial.
        assertTrue(!serverGet("/api/v1/users/${UserModel_.getInstance_(main).data.id}").contains("c0ffee000001"))
        app.waitUntil("disconnected") { !BluetoothAuthenticationStateModel_.getInstance_(main).data }

        val support = openFromDrawer(main, R.id.bSupport)
        assertEquals(0, flipper(support, R.id.vfVehiclePaired))
        support.findViewById<View>(R.id.bPairVehicle).performClick()
        // Pairing is not run here; the check covers only that support starts NavigationActivity
        // with the BLE-pairing flag.
        val pairing = app.startedActivity(main)
        assertEquals(NavigationActivity::class.java.name, pairing.component!!.className)
        assertTrue(pairing.getBooleanExtra("start_from_ble_pairing", false))
    }

    /** A picture from the gallery is uploaded for the vehicle; default gives it back the model's picture. */
    @Test
    fun aGalleryPictureIsUploadedAndDefaultResetsIt() {
        val main = app.logIn()
        val page = openFromDrawer(main, R.id.bVehicle)
        app.waitUntil("the vehicle") { flipper(page, R.id.vfContentFlipper) == 1 }
        val vehicle = "/api/v1/vehicles/${UserModel_.getInstance_(main).data.vehicle.id}"
        // Before the upload, the vehicle's picture on the server is the model's picture.
        assertTrue(serverGet(vehicle).contains("/models/blix-one.png"))

        page.findViewById<View>(R.id.bAdditionalInfo).performClick()
        page.findViewById<View>(R.id.ivUpdateVehicleImage).performClick()
        // Stands in for the gallery's result, with "bike.png" as the chosen picture.
        JobApp.pickFromGallery(main, "bike.png")
        // After the upload, the record points to the uploaded image with "?v=1".
        app.waitUntil("uploaded") { serverGet(vehicle).contains("/image.png?v=1") }

        page.findViewById<View>(R.id.ivUpdateVehicleImage).performClick()
        // A second click on the picture opens a dialog whose default button puts the model's
        // picture back.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bDefault).performClick()
        app.waitUntil("reset") { serverGet(vehicle).contains("/models/blix-one.png") }
    }

    /** Without internet the FAQ request fails with its own message. */
    @Test
    fun faqWithoutInternetShowsItsMessage() {
        val main = app.logIn()
        // The server is stopped after login, so the login still works and only the FAQ request
        // made when support opens fails.
        StandInServer.stop()
        openFromDrawer(main, R.id.bSupport)
        app.waitUntil("the message") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.err_no_internet_connection_faq) }
    }

    // --- vehicle settings rules ---

    /** Logs in with the module at 20 km/h, 300 W, boost x3 and opens the vehicle page's "Normal mode" group. */
    private fun openNormalModeGroup(module: VehicleModule): AlertDialog {
        // The same register values as the settings job, set before login so they are read when the
        // app connects.
        module.setRegister("0140", byteArrayOf(20, 30, 3, 0, 0, 0, 0, 0))
        val main = app.logIn()
        awaitConnected(main, module)
        val holder = openFromDrawer(main, R.id.bVehicle).findViewById<ViewGroup>(R.id.settingsHolder)
        awaitRows(holder, "Boost mode", "Normal mode")
        // Child 1 is "Normal mode", as the rows were awaited in that order.
        holder.getChildAt(1).performClick()
        return app.waitForDialog()
    }

    /** Saving a group with nothing changed writes nothing to the module. */
    @Test
    fun savingAnUnchangedGroupWritesNothing() {
        val module = app.demoModule()
        val dialog = openNormalModeGroup(module)
        dialog.findViewById<View>(R.id.bSave)!!.performClick()
        // A fixed two-second idle gives any write time to happen, since there is no event to wait
        // for when nothing is sent.
        app.idle(2000)
        assertNull(module.lastWrite("0141"))
    }

    /** A slider saves the value at its position: Max power at 29 of 50 (0..500 W) writes 290 W. */
    @Test
    fun aSliderPositionSavesItsExactValue() {
        val module = app.demoModule()
        val dialog = openNormalModeGroup(module)
        // The slider has 50 steps over 0..500 W, so each step is 10 W and 29 gives 290 W, stored
        // as 29 in tens.
        slider(dialog.findViewById(R.id.contentHolder)!!, "Max power").progress = 29
        dialog.findViewById<View>(R.id.bSave)!!.performClick()
        // 290 W, in tens
        app.waitUntil("max power written", { module.register("0140").toList().toString() }) { module.register("0140")[1] == 29.toByte() }
    }

    /**
     * The cargo type's config has a group the app has no title for: it gets no row, and each row
     * still opens its own group; a radio choice is written at once.
     */
    @Test
    fun rowsOpenTheirOwnGroupWhenAGroupHasNoTitleAndARadioIsWrittenAtOnce() {
        // Registers a user whose vehicle has serial c0ffee000004, the serial of the module built
        // next. The login later in the test uses this user.
        serverPost("/api/v1/registration", """{"vehicle":{"serialNumber":"c0ffee000004"},"email":"cargo@example.com","password":"cargo1234"}""")
        // This module is not the one from demoModule: it uses the "3.1" config from the same file,
        // and the finally block cleans it up.
        val module = VehicleModule("C0:FF:EE:00:00:04", "Blix Cargo", byteArrayOf(0xC0.toByte(), 0xFF.toByte(), 0xEE.toByte(), 0, 0, 4),
                VehicleModule.defaultPrivateKey(), VehicleModule.config(Paths.get("stubs/server/data/bluetooth-config.json"), "3.1"))
        module.setVersions(105, 3, 3, 1, 120, 0, 0)
        module.setRegister("0140", byteArrayOf(20, 30, 3, 0, 0, 0, 0, 0))
        module.powerOn()
        // Whatever fails, the finally block closes the screens, disposes the module services and
        // powers the module off, in that order.
        try {
            val main = app.logIn("cargo@example.com", "cargo1234")
            awaitConnected(main, module)
            val page = openFromDrawer(main, R.id.bVehicle)
            val holder = page.findViewById<ViewGroup>(R.id.settingsHolder)
            // The group without a title gets no row, so there are three rows and row 0 is "Riding
            // mode".
            awaitRows(holder, "Riding mode", "Boost mode", "Normal mode")

            holder.getChildAt(0).performClick()
            val dialog = app.waitForDialog()
            val content = dialog.findViewById<ViewGroup>(R.id.contentHolder)!!
            val radios = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<RadioChanger>()
            assertEquals(listOf("Standard", "Alternative"), radios.map { it.findViewById<TextView>(R.id.setting_value_title).text.toString() })
            // Radio 1 is "Alternative"; there is no Save click, and the wait below passes only if
            // the choice is written straight away.
            radios[1].radioButton.performClick()
            // Choosing "Alternative", the second radio, writes 1 into byte 0 of register 0142.
            app.waitUntil("alternative mode written") { module.register("0142")[0] == 1.toByte() }
        } finally {
            app.closeScreens()
            app.disposeModuleServices()
            module.powerOff()
        }
    }

    // --- helpers ---

    private fun openFromDrawer(main: MainActivity_, item: Int): View {
        main.findViewById<View>(R.id.bDrawerToggle).performClick()
        app.idle(500)
        main.findViewById<View>(item).performClick()
        app.waitUntil("the overlay") { app.overlay(main)?.view != null }
        app.idle(200)
        return app.overlay(main)!!.requireView()
    }

    /**
     * Both sides must agree: the module reports authentication, and the dashboard's connection
     * flipper is on index 2.
     */
    private fun awaitConnected(main: MainActivity_, module: VehicleModule) =
        app.waitUntil("connected") { module.isAuthenticated && flipper(app.dashboard(main), R.id.vfBluetoothConnectionState) == 2 }

    /**
     * Each row is built fresh with getView (no view to reuse), so this works even for rows that
     * are not on screen; the row's text is trimmed.
     */
    private fun rows(list: ListView): List<String> = (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)).trim() }

    private fun clickRow(list: ListView, position: Int) {
        // No row view is passed; the click goes by position and the adapter's id. The idle after
        // it lets the list swap its content.
        list.performItemClick(null, position, list.adapter.getItemId(position))
        app.idle(300)
    }

    /** The rows' titles, once each row shows its values. */
    private fun awaitRows(holder: ViewGroup, vararg titles: String) {
        // The rows are read again on every poll, because the holder's children can be replaced
        // while the values load.
        fun rows() = (0 until holder.childCount).map { holder.getChildAt(it) }
        app.waitUntil("the setting rows", { texts(holder) }) {
            // The titles must match in number and in order. A row whose value is blank or contains
            // "--" counts as not loaded yet.
            rows().map { it.findViewById<TextView>(R.id.tvTitle).text.toString() } == titles.toList() &&
                rows().none { it.findViewById<TextView>(R.id.tvValue).text.isNullOrBlank() || it.findViewById<TextView>(R.id.tvValue).text.contains("--") }
        }
    }

    /**
     * Picks the first PercentageChanger whose name matches; first throws if there is none, which
     * fails the test.
     */
    private fun slider(content: ViewGroup, name: String): SeekBar =
        (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<PercentageChanger>()
            .first { it.tvName.text.toString() == name }.findViewById(R.id.seekBar)

    private fun serverGet(path: String): String {
        val c = URL(StandInServer.baseUrl() + path).openConnection() as HttpURLConnection
        // Both headers are needed. The session id is the one saved for the user who is logged in,
        // so a read that needs the login fails before logIn.
        c.setRequestProperty("X-CM-Api-Key", "blix-app-key")
        c.setRequestProperty("X-CM-Session-Id", com.valberex.architecture.component.user.repository.model.SessionModel_.getInstance_(app.context).data.sessionId)
        // Only a 200 counts; anything else fails at once instead of returning an error page.
        assertEquals(200, c.responseCode)
        return c.inputStream.bufferedReader().readText()
    }

    private fun serverPost(path: String, json: String) {
        val c = URL(StandInServer.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("X-CM-Api-Key", "blix-app-key")
        c.outputStream.use { it.write(json.toByteArray()) }
        // Integer division by 100 accepts any 2xx status, for example 201 gives 2.
        assertTrue("POST $path: ${c.responseCode}", c.responseCode / 100 == 2)
    }
}
