package com.valberex.blix.jobs

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.valberex.arch.data.Device
import com.valberex.arch.presentation.devices.DeviceActivity
import com.valberex.arch.repository.DeviceLocalDatabase
import com.valberex.blix.R
import com.valberex.stubs.devices.sensor.AirPressureSensor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Issue 16: the air-pressure sensors on the device screen (Settings → Devices), against the
 * stand-in sensor. DeviceActivity is started with the intent MainSettingsView.showDevicesClicked
 * sends.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var sensor: AirPressureSensor
    private var controller: ActivityController<DeviceActivity>? = null

    @Before
    fun setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        sensor = AirPressureSensor(ADDRESS, "AirSpy", byteArrayOf(0x5e, 0x2a, 0x01, 0xf7.toByte()))
        sensor.powerOn()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        idle(300)
    }

    // --- jobs ---

    @Test
    fun listShowsTheRememberedSensorWithItsPressureAndConnects() {
        remember(Device("AirSpy", "Front tyre", SERIAL, ADDRESS))
        sensor.setReading(250.0f, 18.0f, 90.0f)

        val activity = openDevices()

        waitUntil { rowText(activity, R.id.device_value) == "2.5  BAR / 36.3 PSI" }
        assertEquals("Front tyre", rowText(activity, R.id.device_friendly_name))
        assertEquals("AirSpy", rowText(activity, R.id.device_name))
        assertEquals("Connected", rowText(activity, R.id.connect_status))
    }

    // --- helpers ---

    private fun remember(device: Device) {
        val db = Room.databaseBuilder(context, DeviceLocalDatabase::class.java, "device_database")
            .allowMainThreadQueries().build()
        db.doaAccess().insertDevice(device)
        db.close()
    }

    private fun openDevices(): DeviceActivity {
        controller = Robolectric.buildActivity(DeviceActivity::class.java, Intent(context, DeviceActivity::class.java)).setup()
        return controller!!.get()
    }

    private fun list(activity: DeviceActivity): RecyclerView =
        activity.findViewById(R.id.remembered_device_list)

    private fun rowText(activity: DeviceActivity, id: Int, row: Int = 0): String? {
        val holder = list(activity).findViewHolderForAdapterPosition(row) ?: return null
        return holder.itemView.findViewById<TextView>(id).text.toString()
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) fail("timed out")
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

    companion object {
        private const val ADDRESS = "C0:11:22:33:44:55"
        private const val SERIAL = "5e2a01f7"
    }
}
