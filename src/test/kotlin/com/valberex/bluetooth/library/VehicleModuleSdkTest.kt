/*
 * Tests the Bluetooth SDK's vehicle-module work through its public factory, scanner and service,
 * against a VehicleModule in Robolectric's Bluetooth shadows and the StandInServer. Before each
 * test, setUp clears the SDK's static factory and scanner, grants permissions, turns the adapter
 * on and powers a fresh module on. After each test, tearDown disposes every service and powers the
 * module off. Most tests connect through connect(), which gathers statuses and connect errors in
 * the two shared lists. They then turn listener callbacks into values with result or value, and
 * both of those run the main looper through await. The update repository and the server's upload
 * store are reached by reflection into private fields.
 */
package com.valberex.bluetooth.library

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Looper
import com.valberex.ApiClient
import com.valberex.bluetooth.library.CMBTService.CMBTServiceStatus
import com.valberex.bluetooth.library.internal.interactor.getCheckSum
import com.valberex.bluetooth.library.internal.repository.UpdateRepository
import com.valberex.bluetooth.library.internal.system.BitWiseUtil
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp
import com.valberex.stubs.devices.vehicle.VehicleModule
import com.valberex.stubs.server.StandInServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * The vehicle-module jobs of the Bluetooth SDK through its public API (CMBTFactory, CMBTScanner,
 * CMBTService), against the stand-in module (stubs/devices) in Robolectric's Bluetooth shadows and
 * the stand-in server (stubs/server) for config, update info and data uploads.
 */
@RunWith(RobolectricTestRunner::class)
class VehicleModuleSdkTest {
    /**
     * Each test's own Robolectric application, set in setUp before anything else uses it.
     */
    private lateinit var app: Application
    private lateinit var module: VehicleModule
    /**
     * Copy-on-write lists, because SDK callbacks can add to them from other threads while await
     * reads them on the test thread.
     */
    private val statuses = CopyOnWriteArrayList<CMBTServiceStatus>()
    private val connectErrors = CopyOnWriteArrayList<CMBTError>()

    @Before
    fun setUp() {
        // the SDK keeps its factory and scanner in statics; each test starts with a new application
        for (name in listOf("factoryImp", "scanner")) {
            // With null as the receiver, set writes the static field itself.
            CMBTFactory::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both the adapter's state and its enabled flag are set on the shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The serial "c0ffee000002" that the tests expect is these six bytes in lowercase hex; the
        // config is version "3" of the server's Bluetooth config file.
        module = VehicleModule("C0:FF:EE:00:00:02", "Blix One", byteArrayOf(0xC0.toByte(), 0xFF.toByte(), 0xEE.toByte(), 0, 0, 2),
                VehicleModule.defaultPrivateKey(), VehicleModule.config(Paths.get("stubs/server/data/bluetooth-config.json"), "3"))
        module.powerOn()
    }

    @After
    fun tearDown() {
        var disposed = false
        // Disposal reports through a callback, so tearDown waits for it before powering the module
        // off, and then idles once more for anything still queued.
        CMBTFactory.disposeAnyServices(object : CMBTListener<Boolean> {
            override fun onNext(value: Boolean) {
                disposed = true
            }
        })
        await("services disposed") { disposed }
        module.powerOff()
        idle()
    }

    @Test
    fun scanFindsTheModuleBySerial() {
        val found = CopyOnWriteArrayList<CMBTModule>()
        val scanner = CMBTFactory.getScanner(app)
        scanner.setDiscoveryListener(object : CMBTDiscoveryListener {
            override fun onModuleDiscovered(module: CMBTModule) {
                found.add(module)
            }

            override fun onModulesCleared() {}

            override fun onError(error: CMBTError?) {
                fail("scan error $error")
            }
        })
        scanner.scanModules()
        // The scan is stopped only after the first find, and the checks read found[0].
        await("module discovered") { found.isNotEmpty() }
        scanner.stopScanningModules()

        assertEquals("c0ffee000002", found[0].serial)
        assertEquals("Blix One", found[0].name)
        assertEquals("C0:FF:EE:00:00:02", found[0].address)
    }

    @Test
    fun onlyOneServiceLivesUntilItIsDisposed() {
        val service = CMBTFactory.createCMBTService(app, CMBTModuleImp("Blix One", module.serial, null))
        try {
            // While the first service is live, a second create must throw
            // CMBTErrorMultipleServicesNotSupported, which the catch swallows as the expected
            // case.
            CMBTFactory.createCMBTService(app, CMBTModuleImp("Blix One", module.serial, null))
            fail("a second live service was created")
        } catch (expected: CMBTService.CMBTErrorMultipleServicesNotSupported) {
        }
        var result: Boolean? = null
        service.dispose(object : CMBTListener<Boolean> {
            override fun onNext(value: Boolean) {
                result = value
            }
        })
        await("disposed") { result != null }

        assertEquals(true, result)
        assertTrue(service.isDisposed)
        // Once the first service is disposed, a new one can be created again and is live.
        assertFalse(CMBTFactory.createCMBTService(app, CMBTModuleImp("Blix One", module.serial, null)).isDisposed)
    }

    @Test
    fun connectAuthenticatesAndInitialises() {
        connect()

        assertTrue(module.isAuthenticated)
        // CONNECTING must come before CONNECTED. If CONNECTED is missing, indexOf gives -1 and the
        // range 0 until -1 is empty, so the check fails; the same happens if CONNECTING is missing
        // (-1).
        assertTrue(statuses.indexOf(CMBTServiceStatus.CONNECTING) in 0 until statuses.indexOf(CMBTServiceStatus.CONNECTED))
    }

    @Test
    fun aWrongSecurityKeyDoesNotConnect() {
        val service = CMBTFactory.createCMBTService(app, CMBTModuleImp("Blix One", module.serial, null))
        service.addConnectListener(connectListener())
        service.updateSecurityKey("00".repeat(20))
        service.connect()

        // The wait ends on the first CMBTErrorNotAuthenticated among the connect errors; the
        // checks after it confirm the connection never got through.
        await("authentication error") { connectErrors.any { it is CMBTService.CMBTErrorNotAuthenticated } }
        assertFalse(module.isAuthenticated)
        assertFalse(CMBTServiceStatus.CONNECTED in statuses)
    }

    @Test
    fun listsThePropertiesOfTheModuleConfig() {
        val service = connect()

        val characteristics = result<List<CMBTCharacteristic>> { service.getCharacteristics(it) }
        val settings = result<List<CMBTSetting>> { service.getSettings(it) }
        val metadata = result<List<CMBTMetadata>> { service.getMetaData(it) }
        val diagnostics = result<List<CMBTDiagnostic>> { service.getDiagnostics(it) }

        // These counts and names come from the "3" config the module was built with in setUp.
        assertEquals(22, characteristics.size)
        assertEquals(listOf("unlocked", "locked"), characteristics.first { it.getName() == "lock_state" }.getAvailableStates().map { it.getName() })
        assertEquals(listOf("text_max_speed", "text_max_power", "text_power_multiplier"), settings.map { it.getName() })
        assertEquals(8, metadata.size)
        assertEquals(listOf("error_code", "motor_hours"), diagnostics.map { it.getName() })
    }

    @Test
    fun aValueIsReadAndItsChangesObserved() {
        // Setting register 0120 before connecting makes 80 the first value the read sees.
        module.setRegister("0120", byteArrayOf(80))
        val service = connect()
        val soc = result<List<CMBTCharacteristic>> { service.getCharacteristics(it) }.first { it.getName() == "state_of_charge" }

        val values = CopyOnWriteArrayList<Double>()
        // The same listener takes the first read and the later change notifications, so values
        // grows over time: it must reach 80 and then 81.
        service.requestValueForCharacteristic(soc, listener { values.add(it.getDoubleValue()) })
        await("value read") { 80.0 in values }
        module.setRegister("0120", byteArrayOf(81))
        await("change observed") { 81.0 in values }
    }

    /** A signed value below zero is read in two's complement: a temperature byte of all ones is -1 °C. */
    @Test
    fun aSignedValueBelowZeroIsRead() {
        module.setRegister("0122", byteArrayOf(0, 0, 0, 0, 0xFF.toByte()))
        val service = connect()
        val temperature = result<List<CMBTCharacteristic>> { service.getCharacteristics(it) }.first { it.getName() == "temperature" }

        // The delta 0.0 asks for an exact match.
        assertEquals(-1.0, result<CMBTCharacteristic> { service.requestValueForCharacteristic(temperature, it) }.getDoubleValue(), 0.0)
    }

    @Test
    fun aCharacteristicAndASettingAreWrittenToTheModule() {
        val service = connect()
        val lock = result<List<CMBTCharacteristic>> { service.getCharacteristics(it) }.first { it.getName() == "lock_state" }
        val maxSpeed = result<List<CMBTSetting>> { service.getSettings(it) }.first { it.getName() == "text_max_speed" }

        // Each write's listener reports true on success. The checks then read the module's own
        // registers: the lock value goes to byte 0 of 0110 and max speed to byte 0 of 0140.
        assertTrue(result<Boolean> { service.updateCharacteristic(lock, 1, it) })
        assertTrue(result<Boolean> { service.updateSetting(maxSpeed, 20, it) })

        assertEquals(1, module.register("0110")[0].toInt())
        assertEquals(20, module.register("0140")[0].toInt())
        // Reading the setting back through the SDK must give the value just written.
        assertEquals(20.0, result<CMBTSetting> { service.requestValueForSetting(maxSpeed, it) }.getDoubleValue(), 0.0)
    }

    @Test
    fun allMetadataComesWithValues() {
        // The bytes are little-endian: 0x30 * 256 + 0x39 = 12288 + 57 = 12345, the bike serial
        // checked below.
        module.setRegister("0131", byteArrayOf(0x39, 0x30, 0, 0))
        // The checks show that the firmware main version comes from the third byte (7) and the sub
        // version from the fourth (4).
        module.setRegister("0133", byteArrayOf(2, 1, 7, 4))
        val service = connect()

        val metadata = result<List<CMBTMetadata>> { service.getAllMetaDataWithValues(it) }.associateBy { it.getName() }

        assertEquals(12345L, metadata.getValue("text_bike_serial").getLongValue())
        assertEquals(7L, metadata.getValue("text_firmware_main_version").getLongValue())
        assertEquals(4L, metadata.getValue("text_firmware_sub_version").getLongValue())
    }

    @Test
    fun versionStringsComeFromTheModule() {
        // The checks below show that STM version 104 is the first value and BLE version 119 the
        // fifth; each version comes back from the SDK as a string.
        module.setVersions(104, 3, 3, 0, 119, 0, 0)
        val service = connect()

        assertEquals("104", value<String> { service.getStmVersion(it) })
        assertEquals("119", value<String> { service.getBleVersion(it) })
        assertEquals("3", value<String> { service.getFirmwareType(it) })
        assertEquals("0", value<String> { service.getVehicleType(it) })
    }

    @Test
    fun rawRegistersAreWrittenReadAndNotified() {
        module.setRegister("0122", byteArrayOf(0x10, 0x0F))
        val service = connect()
        val navigation = byteArrayOf(0xF0.toByte(), 0xAA.toByte(), 0, 90, 0, 0, 0x01, 0x2C, 1, 0)

        // The raw write goes to the characteristic with this UUID, and the module records it under
        // the first two bytes of the data, F0AA.
        assertTrue(result<Boolean> { service.writeData("0000155f-1212-efde-1523-785feabcd123", navigation, it) })
        assertArrayEquals(navigation, module.lastWrite("F0AA"))
        val read = result<ByteArray> { service.requestData(byteArrayOf(0x01, 0x22), it) }
        // A raw read returns the two address bytes followed by the register's content, padded with
        // zeros to 10 bytes.
        assertArrayEquals(byteArrayOf(0x01, 0x22, 0x10, 0x0F, 0, 0, 0, 0, 0, 0), read)

        val notified = CopyOnWriteArrayList<ByteArray>()
        // Notifications carry the register's 8-byte content without the address bytes: 0x11, 0x0F
        // and six zeros.
        service.addNotifyChangesOnRegisterListener("0122", listener { notified.add(it) })
        module.setRegister("0122", byteArrayOf(0x11, 0x0F))
        await("register notified") { notified.any { it.contentEquals(byteArrayOf(0x11, 0x0F, 0, 0, 0, 0, 0, 0)) } }
    }

    @Test
    fun dataFramesOfTheModuleReachTheServer() {
        // Twenty bytes, valued 1 to 20, so the upload can be compared byte for byte.
        val frame = ByteArray(20) { (it + 1).toByte() }
        module.collectFrame(frame)
        val service = connect()
        val dtc = CopyOnWriteArrayList<CMBTService.CMBTDtcStatus>()
        service.addDtcListener(listener { dtc.add(it) })

        // Uploading can take longer than the default wait, so it gets 60 seconds. The DTC listener
        // above only keeps the service's upload status observed.
        await("frame uploaded", 60) { uploadsOf(module.serial).any { it.contentEquals(frame) } }
        // Exactly one frame was confirmed back to the module once the upload succeeded.
        assertEquals(1, module.confirmedFrames().size)
        assertTrue(module.clockSeconds() > 0)
    }

    /** A manual upload asked for while the automatic one runs is refused, and the status goes on. */
    @Test
    fun aManualUploadDuringTheAutomaticOneIsRefused() {
        module.collectFrame(ByteArray(20) { (it + 1).toByte() })
        val service = connect()
        val dtc = CopyOnWriteArrayList<CMBTService.CMBTDtcStatus>()
        val errors = CopyOnWriteArrayList<CMBTError>()
        service.addDtcListener(object : CMBTListenerWithError<CMBTService.CMBTDtcStatus> {
            override fun onError(error: CMBTError) {
                errors.add(error)
            }

            override fun onNext(value: CMBTService.CMBTDtcStatus) {
                dtc.add(value)
            }
        })
        // A frame is waiting on the module, so the automatic upload is already running right after
        // connecting.
        assertEquals(CMBTService.CMBTDtcStatus.IN_PROGRESS, service.getDtcStatus())
        service.startManualDtc()

        // The refusal arrives as exactly one error, of class CMBTErrorDtcAlreadyInProgress, and
        // the upload that is running is not disturbed.
        assertEquals(listOf(CMBTService.CMBTErrorDtcAlreadyInProgress::class.java), errors.map { it.javaClass })
        assertEquals(CMBTService.CMBTDtcStatus.IN_PROGRESS, service.getDtcStatus())
        // The test waits for the automatic upload to finish, so teardown does not dispose the
        // service in the middle of an upload.
        await("upload done", 60) { CMBTService.CMBTDtcStatus.IDLE in dtc }
    }

    @Test
    fun noFirmwareUpdateWhenTheModuleRunsTheLatest() {
        val service = connect()

        assertEquals(CMBTFirmwareAvailableStatus.NO_UPDATE_AVAILABLE, firmwareStatus(service))
    }

    @Test
    fun aFirmwareUpdateIsAvailableForAnOlderStm() {
        // Only the first value (the STM version) is lower than in
        // versionStringsComeFromTheModule's run; the status must then report an update.
        module.setVersions(100, 3, 3, 0, 120, 0, 0)
        val service = connect()

        assertEquals(CMBTFirmwareAvailableStatus.UPDATE_AVAILABLE, firmwareStatus(service))
    }

    /** The update's checksum write runs at once on the download's thread; it may be answered before that thread subscribes. */
    @Test
    fun theUpdateChecksumWriteKeepsItsResultForALaterSubscriber() {
        connect()
        // Only valid after connect, because the repository is read out of the factory that
        // createCMBTService builds.
        val updates = updateRepository()

        val written = updates.setUpdateChecksum(getCheckSum("STM", "1A2B3C4D"))
        // The module records the write before the test subscribes. The idle lets the answer be
        // handled, so blockingFirst has to get a result kept from earlier.
        await("the module's register") { module.lastWrite("F0CC") != null }
        idle()

        // The written frame is compared as hex; it starts with F0CC, the address the wait above
        // watched.
        assertEquals("F0CC011A2B3C4D000000", BitWiseUtil.bytesToHex(written.blockingFirst()))
    }

    /** A firmware file that cannot be fetched ends the download with an error. */
    @Test
    fun aFailedFirmwareDownloadEndsWithAnError() {
        connect()

        // The test observer subscribes at once; nothing can be fetched at this address, so the
        // download must end.
        val download = updateRepository().download("http://127.0.0.1:1/x.zip").test()

        // awaitTerminalEvent returns false if neither an error nor completion came within five
        // seconds.
        assertTrue("download ended", download.awaitTerminalEvent(5, TimeUnit.SECONDS))
        download.assertError(IOException::class.java)
    }

    @Test
    fun aConfigStoredElevenHoursAgoIsStillUsed() {
        connect()
        // Backdates the config's stored time for this serial by 11 hours; commit writes it before
        // the preferences are read again.
        app.getSharedPreferences("CONFIG_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putLong("CONFIG_JSON_STORE_DATE" + module.serial, System.currentTimeMillis() - TimeUnit.HOURS.toMillis(11)).commit()
        // The test tears down by hand, clears the statuses and powers the module back on, so the
        // second connect starts from nothing, like a new session.
        tearDown()
        statuses.clear()
        module.powerOn()
        // With the server stopped, the second connect can only work with the config stored 11
        // hours ago; its own check of connect errors fails the test otherwise.
        StandInServer.stop()
        try {
            connect()
        } finally {
            // Restarts the server for the later tests and sets the API base path to the new base
            // URL.
            startServer()
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private fun connect(): CMBTService {
        val service = CMBTFactory.createCMBTService(app, CMBTModuleImp("Blix One", module.serial, null))
        service.addConnectListener(connectListener())
        service.connect()
        // The wait also stops on the first connect error. The next line then fails with the error
        // list itself instead of a timeout.
        await("CONNECTED", 60) { CMBTServiceStatus.CONNECTED in statuses || connectErrors.isNotEmpty() }
        assertEquals(listOf<CMBTError>(), connectErrors.toList())
        return service
    }

    private fun connectListener() = object : CMBTListenerWithError<CMBTServiceStatus> {
        override fun onError(error: CMBTError) {
            connectErrors.add(error)
        }

        override fun onNext(value: CMBTServiceStatus) {
            statuses.add(value)
        }
    }

    /** The SDK's update repository, as its update steps use it. */
    private fun updateRepository(): UpdateRepository {
        // The chain runs factoryImp, then its appModule, then that module's updateRepository(). It
        // fails with a null factory unless a service has already been created.
        val factory = CMBTFactory::class.java.getDeclaredField("factoryImp").apply { isAccessible = true }.get(null)
        val appModule = factory.javaClass.getDeclaredField("appModule").apply { isAccessible = true }.get(factory)
        return appModule.javaClass.getDeclaredMethod("updateRepository").apply { isAccessible = true }.invoke(appModule) as UpdateRepository
    }

    private fun firmwareStatus(service: CMBTService): CMBTFirmwareAvailableStatus {
        val seen = CopyOnWriteArrayList<CMBTFirmwareAvailableStatus>()
        service.getFirmwareUpdateAvailable(listener { seen.add(it) })
        await("update info") { seen.any { it != CMBTFirmwareAvailableStatus.UPDATE_INFO_REQUESTED } }
        // Skips UPDATE_INFO_REQUESTED, the status reported while the info is requested, and
        // returns the first status after it.
        return seen.first { it != CMBTFirmwareAvailableStatus.UPDATE_INFO_REQUESTED }
    }

    /**
     * Any error reported to this listener fails the test at once, so result and the value
     * listeners in other tests need not handle errors.
     */
    private fun <T> listener(onNext: (T) -> Unit) = object : CMBTListenerWithError<T> {
        override fun onError(error: CMBTError) {
            fail("error $error")
        }

        override fun onNext(value: T) {
            onNext(value)
        }
    }

    /** The first value a call hands to its listener. */
    private fun <T> result(call: (CMBTListenerWithError<T>) -> Unit): T {
        val values = CopyOnWriteArrayList<T>()
        call(listener { values.add(it) })
        await("result") { values.isNotEmpty() }
        // Only the first value counts; later calls to the same listener still add to the list but
        // are ignored.
        return values[0]
    }

    /**
     * Same as result, for calls that take a listener without an error callback, so an error shows
     * up only as a timeout.
     */
    private fun <T> value(call: (CMBTListener<T>) -> Unit): T {
        val values = CopyOnWriteArrayList<T>()
        call(object : CMBTListener<T> {
            override fun onNext(value: T) {
                values.add(value)
            }
        })
        await("value") { values.isNotEmpty() }
        return values[0]
    }

    /** The frames the stand-in server holds for a module (it keeps them in its module records). */
    private fun uploadsOf(serial: String): List<ByteArray> {
        // With null as the receiver, get reads the static running instance; the path runs running,
        // then store, then modules, then the record for this serial.
        val running = StandInServer::class.java.getDeclaredField("running").apply { isAccessible = true }.get(null)
        val store = running.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(running)
        val modules = store.javaClass.getDeclaredField("modules").apply { isAccessible = true }.get(store) as Map<*, *>
        // The record must already exist when this is called; otherwise !! throws, and that ends
        // the await at once instead of letting it time out.
        val record = modules[serial]!!
        @Suppress("UNCHECKED_CAST")
        return synchronized(store) {
            (record.javaClass.getDeclaredField("uploads").apply { isAccessible = true }.get(record) as List<ByteArray>).toList()
        }
    }

    private fun idle() {
        // Moves the main looper's clock on by 10 ms and runs whatever tasks fall due.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
    }

    /**
     * Runs the main looper (its clock in step with real time) until the condition holds. The
     * pause comes first: the SDK subscribes to a GATT result on an IO thread while the module,
     * in the shadows, answers as soon as the looper runs; a radio link is never that fast.
     */
    private fun await(what: String, seconds: Long = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        var pause = 200L
        // A condition that already holds returns at once. Otherwise the first round sleeps 200 ms
        // and later rounds 20 ms, and each round idles the looper by 10 ms. With the default 30
        // seconds, the deadline is checked before every sleep.
        while (!condition()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(pause)
            pause = 20L
            idle()
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // baseUrl() is read only after start, so the API client's base path points to the
            // address the server actually has.
            StandInServer.start(0)
            System.setProperty(ApiClient.BASE_PATH_PROPERTY, StandInServer.baseUrl() + "/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            // Clears the base path property as well, so no later test class finds this class's
            // server address.
            StandInServer.stop()
            System.clearProperty(ApiClient.BASE_PATH_PROPERTY)
        }
    }
}
