/*
 * Exercises the device screen against an AirPressureSensor reached through Robolectric's Bluetooth
 * shadows and the app's Room database file named "device_database". Each test seeds remembered
 * devices through remember, powers the sensor and sets its reading, and opens DeviceActivity
 * through a controller kept in a field. It then polls rows of the remembered list until the
 * expected text shows. Waiting goes through idle, which advances the main looper in 20 ms steps
 * while sleeping the same real time, so scanning, connection threads and the UI move forward
 * together. tearDown pauses, stops and destroys the last opened activity.
 */
package com.valberex.blix.jobs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.google.android.material.textfield.TextInputLayout
import com.valberex.arch.access.DeviceConnectStatus
import com.valberex.arch.data.Device
import com.valberex.arch.data.DeviceValue
import com.valberex.arch.presentation.devices.DeviceActivity
import com.valberex.arch.repository.DeviceLocalDatabase
import com.valberex.blix.R
import com.valberex.stubs.devices.sensor.AirPressureSensor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The air-pressure sensors on the device screen (Settings → Devices), against the
 * stand-in sensor. DeviceActivity is started with the intent MainSettingsView.showDevicesClicked
 * sends.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var sensor: AirPressureSensor
    /**
     * Null until openDevices runs; tearDown and the lifecycle tests drive the opened activity
     * through it, and it only ever holds the most recently opened one.
     */
    private var controller: ActivityController<DeviceActivity>? = null

    @Before
    fun setUp() {
        // each test is a new app process: an earlier test's scan timeout would stop this test's scan
        JobApp.resetSensorSdk()
        // Every test starts with Bluetooth on and fine location granted; the Bluetooth-off test
        // switches the adapter off again after this.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The sensor appears in scans and rows under the name "AirSpy" and is found at ADDRESS,
        // the address the remembered Device records use.
        sensor = AirPressureSensor(ADDRESS, "AirSpy", byteArrayOf(0x5e, 0x2a, 0x01, 0xf7.toByte()))
        sensor.powerOn()
    }

    @After
    fun tearDown() {
        // The safe calls skip teardown when no screen was opened; the idle that follows lets
        // background work from the closing screen run before the next test starts.
        controller?.pause()?.stop()?.destroy()
        idle(300)
    }

    // --- jobs ---

    @Test
    fun listShowsTheRememberedSensorWithItsPressureAndConnects() {
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        sensor.setReading(250.0f, 18.0f, 90.0f)

        val activity = openDevices()

        // Polls because the value appears only after the sensor has been found, connected and has
        // sent its reading.
        waitUntil { rowText(activity, R.id.device_value) == "2.5  BAR / 36.3 PSI" }
        assertEquals("Front tyre", rowText(activity, R.id.device_friendly_name))
        assertEquals("AirSpy", rowText(activity, R.id.device_name))
        assertEquals("Connected", rowText(activity, R.id.connect_status))
    }

    @Test
    fun addScansForTheSensorNamesItAndSavesItIntoTheList() {
        sensor.setReading(250.0f, 18.0f, 90.0f)
        val activity = openDevices()
        // Waiting for the empty-list view makes sure the screen has finished loading the empty
        // table before add is pressed.
        waitUntil { shown(activity, R.id.remembered_no_devices) }

        activity.findViewById<View>(R.id.add_device).performClick()
        // Marks when the first scan began; the second add below is timed against this moment.
        val firstScan = System.currentTimeMillis()
        waitUntil { scanRow(activity) != null }
        assertEquals("AirSpy", scanRow(activity)!!.findViewById<TextView>(R.id.module_name).text.toString())
        scanRow(activity)!!.performClick()
        waitUntil { activity.findViewById<View>(R.id.save_device) != null }
        assertEquals("AirSpy", activity.findViewById<TextView>(R.id.device_name).text.toString())
        val name = activity.findViewById<EditText>(R.id.device_friendly_name)
        val save = activity.findViewById<Button>(R.id.save_device)
        // Typing a character and deleting it passes an emptied name through the field's change
        // handling, so the checks see the state for a cleared name rather than the untouched
        // start.
        name.setText("R")
        name.setText("")
        // Gives the text-change handling time to update the save button and the error line before
        // they are asserted.
        idle(100)
        assertFalse(save.isEnabled)
        assertEquals("Not valid", activity.findViewById<TextInputLayout>(R.id.device_friendly_name_layout).error)
        name.setText("Rear tyre")
        idle(100)
        save.performClick()

        // Saving returns to the list, where the new row has to connect on its own.
        waitUntil { rowText(activity, R.id.connect_status) == "Connected" }
        assertEquals("Rear tyre", rowText(activity, R.id.device_friendly_name))
        waitUntil { rowText(activity, R.id.device_value) == "2.5  BAR / 36.3 PSI" }

        // a second add in the same visit scans its full time (the first scan's timeout, 10 s after
        // it began, falls inside it) and starts its naming with save disabled again
        idle(firstScan + 3_000 - System.currentTimeMillis())
        activity.findViewById<View>(R.id.add_device).performClick()
        // Waits until 11 s after the first scan began, past its 10 s timeout, so a timeout that
        // stopped the new scan would leave the second sensor unfound.
        idle(firstScan + 11_000 - System.currentTimeMillis())
        // The second sensor is powered only now, so only a scan that is still running can list it.
        AirPressureSensor(SECOND_ADDRESS, "PumpEye", byteArrayOf(0x5e, 0x2a, 0x01, 0xf8.toByte())).powerOn()
        waitUntil { scanRow(activity)?.findViewById<TextView>(R.id.module_name)?.text?.toString() == "PumpEye" }
        scanRow(activity)!!.performClick()
        waitUntil { activity.findViewById<TextView>(R.id.device_name)?.text?.toString() == "PumpEye" }
        idle(100)
        // The naming step must not carry "Rear tyre" over from the first add.
        assertEquals("", activity.findViewById<EditText>(R.id.device_friendly_name).text.toString())
        assertFalse(activity.findViewById<Button>(R.id.save_device).isEnabled)
    }

    @Test
    fun newReadingsOfAConnectedSensorUpdateItsRowAndAreKept() {
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        sensor.setReading(250.0f, 18.0f, 90.0f)
        val activity = openDevices()
        waitUntil { rowText(activity, R.id.device_value) == "2.5  BAR / 36.3 PSI" }

        // A second reading with new temperature and battery values, which the check below looks
        // for in the stored values.
        sensor.setReading(120.0f, 21.5f, 64.0f)

        waitUntil { rowText(activity, R.id.device_value) == "1.2  BAR / 17.4 PSI" }
        // The database check runs after pause and stop, so the reading must be in the table even
        // with the screen in the background.
        controller!!.pause().stop()
        waitUntil { storedValues().any { it.temperature == 21.5f && it.battery == 64.0f } }
    }

    @Test
    fun deleteAsksThenRemovesTheSensorAndItsConnection() {
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        val activity = openDevices()
        waitUntil { rowText(activity, R.id.connect_status) == "Connected" }

        // The delete icon of the first row; clicking it opens a confirmation, so nothing is
        // removed yet.
        list(activity)!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete_device).performClick()
        idle(100)
        // The cast fails if the latest dialog is not an appcompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Remove this device?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The three waits check separate effects: the list is empty, the sensor is disconnected
        // and the table holds no device.
        waitUntil { shown(activity, R.id.remembered_no_devices) }
        waitUntil { !sensor.isConnected }
        waitUntil { storedDevices().isEmpty() }
    }

    @Test
    fun deletingOneOfSeveralSensorsKeepsTheOthersStored() {
        // Four devices named "Tyre 1" to "Tyre 4", each with a serial and address built from its
        // index, so all records are distinct.
        val remembered = (1..4).map { Device("AirSpy", "Tyre $it", "5e2a01f$it", "C0:11:22:33:44:5$it") }
        remembered.forEach { remember(it) }
        val activity = openDevices()
        val left = remembered.toMutableList()
        // Deletes whichever row is first until one device remains; the list order is not assumed,
        // because each round reads the top row's name before removing it.
        while (left.size > 1) {
            // Waits for the adapter count to match the devices left, so the previous deletion has
            // reached the list before the next row is picked.
            waitUntil { list(activity)?.adapter?.itemCount == left.size && rowText(activity, R.id.device_friendly_name) != null }
            val name = rowText(activity, R.id.device_friendly_name)
            list(activity)!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.delete_device).performClick()
            idle(100)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // left keeps the order Tyre 1 to Tyre 4, which is also sorted order, so it can be
            // compared with the sorted stored names below.
            left.removeAll { it.friendlyName == name }
            // the table is cleared and then refilled with the rest, never the other way round
            waitUntil { storedDevices().mapNotNull { it.friendlyName }.sorted() == left.map { it.friendlyName } }
        }
    }

    @Test
    fun reconnectConnectsASensorThatWentAway() {
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        val activity = openDevices()
        waitUntil { rowText(activity, R.id.connect_status) == "Connected" }
        // Losing the sensor must turn the row's status into "Reconnect" and not remove the row.
        sensor.powerOff()
        waitUntil { rowText(activity, R.id.connect_status) == "Reconnect" }

        sensor.powerOn()
        // The status text doubles as the reconnect control; the sensor is powered back on before
        // the click so the attempt can succeed.
        list(activity)!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.connect_status).performClick()

        waitUntil { rowText(activity, R.id.connect_status) == "Connected" }
        waitUntil { sensor.isConnected }
    }

    @Test
    fun withBluetoothOffTheScreenAsksToSwitchItOnAndThenListsTheSensors() {
        // Overrides setUp's enabled adapter for this test only.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // the phone's "Bluetooth scanning" (BLE scans with Bluetooth off) is off too
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBleScanAlwaysAvailable(false)
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        val activity = openDevices()
        waitUntil { activity.findViewById<View>(R.id.device_enable_bt) != null }
        assertEquals("Bluetooth needed", activity.findViewById<TextView>(R.id.device_title).text.toString())

        activity.findViewById<View>(R.id.device_enable_bt).performClick()

        // Checked right after the click without waiting, so the click itself must switch the
        // adapter on.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        waitUntil { rowText(activity, R.id.device_friendly_name) == "Front tyre" }
        assertEquals("Devices", activity.findViewById<TextView>(R.id.device_title).text.toString())
    }

    @Test
    fun readingsKeepComingAfterLeavingAndComingBackToTheScreen() {
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        sensor.setReading(250.0f, 18.0f, 90.0f)
        val activity = openDevices()
        waitUntil { rowText(activity, R.id.device_value) == "2.5  BAR / 36.3 PSI" }

        // Leaves the screen and returns through restart, start and resume on the same activity
        // instance.
        controller!!.pause().stop()
        idle(500)
        controller!!.restart().start().resume()
        // The new reading is set only after the return, so seeing it proves readings still arrive.
        sensor.setReading(120.0f, 21.5f, 64.0f)

        waitUntil { rowText(activity, R.id.device_value) == "1.2  BAR / 17.4 PSI" }
        assertEquals("Connected", rowText(activity, R.id.connect_status))
    }

    // --- rules ---

    @Test
    fun backGoesFromNamingToScanToTheListAndThenClosesTheScreen() {
        // No device is remembered here, so the list step shows its empty view.
        val activity = openDevices()
        activity.findViewById<View>(R.id.add_device).performClick()
        waitUntil { scanRow(activity) != null }
        scanRow(activity)!!.performClick()
        waitUntil { activity.findViewById<View>(R.id.save_device) != null }

        activity.onBackPressed()
        waitUntil { activity.findViewById<View>(R.id.scan_list) != null }
        activity.onBackPressed()
        waitUntil { shown(activity, R.id.remembered_no_devices) }
        // Back on the list step has not been pressed yet; only the next back may finish the
        // activity.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun theLastStoredReadingIsShownWhileTheSensorIsAway() {
        // The sensor is off before the screen opens, so the value shown can only come from the
        // stored row.
        sensor.powerOff()
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        // Inserts a stored reading for SERIAL; its 36.26 psi shows as 36.3 because the row shows
        // one decimal.
        database().let { db -> db.doaAccess().insertDeviceValue(DeviceValue(SERIAL, 2.5f, 36.26f, 18.0f, 90.0f, DeviceConnectStatus.UNSET)); db.close() }

        val activity = openDevices()

        waitUntil { rowText(activity, R.id.device_value) == "2.5  BAR / 36.3 PSI" }
        assertFalse(sensor.isConnected)
    }

    // --- helpers ---

    private fun remember(device: Device) {
        // Opens its own Room instance on the same named file for a single operation and closes it
        // again.
        val db = database()
        db.doaAccess().insertDevice(device)
        db.close()
    }

    /**
     * allowMainThreadQueries is needed because the helpers query from the test thread, which
     * Robolectric runs as the main thread.
     */
    private fun database() = Room.databaseBuilder(context, DeviceLocalDatabase::class.java, "device_database")
        .allowMainThreadQueries().build()

    /**
     * blockingFirst takes the first list the query stream emits, which is the table's current
     * contents; the database is closed once that list is in hand.
     */
    private fun storedDevices(): List<Device> = database().let { db -> db.doaAccess().fetchAllDevices().blockingFirst().also { db.close() } }

    private fun storedValues(): List<DeviceValue> = database().let { db -> db.doaAccess().fetchAllDevicesValues().blockingFirst().also { db.close() } }

    /**
     * False both when the view is hidden and when it is not in the current layout.
     */
    private fun shown(activity: DeviceActivity, id: Int): Boolean = activity.findViewById<View>(id)?.visibility == View.VISIBLE

    /**
     * The first scan result, or null while the scan list is not on screen or has no row bound yet.
     */
    private fun scanRow(activity: DeviceActivity): View? =
        activity.findViewById<RecyclerView>(R.id.scan_list)?.findViewHolderForAdapterPosition(0)?.itemView

    private fun openDevices(): DeviceActivity {
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(DeviceActivity::class.java, Intent(context, DeviceActivity::class.java)).setup()
        return controller!!.get()
    }

    private fun list(activity: DeviceActivity): RecyclerView? =
        activity.findViewById(R.id.remembered_device_list)

    /**
     * Null while the list is missing or the row is not bound; the view with the given id is
     * assumed to be present in a bound row.
     */
    private fun rowText(activity: DeviceActivity, id: Int, row: Int = 0): String? {
        val holder = list(activity)?.findViewHolderForAdapterPosition(row) ?: return null
        return holder.itemView.findViewById<TextView>(id).text.toString()
    }

    /**
     * Fails the test after 20 s, idling 20 ms between checks.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out")
            idle(20)
        }
    }

    /** Runs the main looper and lets the background threads work for about that long. */
    private fun idle(millis: Long) {
        // Works in 20 ms slices, so a request rounds up to the next multiple of 20: 50 runs three
        // slices, about 60 ms, and zero or less returns at once.
        var waited = 0L
        while (waited < millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
            waited += 20
        }
    }

    companion object {
        /**
         * ADDRESS and SERIAL describe the one remembered sensor; SECOND_ADDRESS is only for the
         * sensor that appears during the second add.
         */
        private const val ADDRESS = "C0:11:22:33:44:55"
        private const val SECOND_ADDRESS = "C0:11:22:33:44:66"
        private const val SERIAL = "5e2a01f7"
    }
}
