/*
 * Runs the SDK's scanner and service, obtained through CMBTFactory, against an AirPressureSensor
 * on the emulated default adapter. The tests cover scanning, connecting by serial or by bonded
 * address, refusing a second connect, and assembling the sensor's two-part packets into pressure,
 * temperature and battery readings. setUp enables the adapter and powers on a fresh sensor before
 * each test. Callbacks are gathered in CopyOnWriteArrayLists because SDK threads may add to them
 * while the test thread reads. The helpers at the end poll with 20-second timeouts, advancing the
 * main looper and sleeping in 20 ms steps so that both looper tasks and background threads make
 * progress.
 */
package com.valberex.bluetooth.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.valberex.bluetooth.lite.internal.presentation.AirPressureSensorData;
import com.valberex.bluetooth.lite.internal.types.CMBTModuleImp;
import com.valberex.stubs.devices.sensor.AirPressureSensor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The air-pressure sensor SDK through its public factory, against the stand-in sensor in
 * Robolectric's Bluetooth shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LiteSensorTest {
    /**
     * The sensor is built with this address, and the scan and connect tests expect the found
     * module to report it.
     */
    private static final String ADDRESS = "C0:11:22:33:44:55";
    /**
     * The serial that scanning must report for the sensor built in setUp, and the one
     * connectedService connects by.
     */
    private static final String SERIAL = "5e2a01f7";

    private Application context;
    private AirPressureSensor sensor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each test gets a newly built, powered-on sensor, so connection and notification state
        // from one test is not reused in the next.
        sensor = new AirPressureSensor(ADDRESS, "AirSpy", new byte[]{0x5e, 0x2a, 0x01, (byte) 0xf7});
        sensor.powerOn();
    }

    // --- jobs ---

    @Test
    public void scanFindsTheSensorWithItsSerial() {
        // Only this test grants the permission; without it, scanModules reports
        // CMBNoLocationPermissionError, as scanWithoutLocationPermissionReportsItAndFindsNothing
        // checks.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<CMBTModule> found = new CopyOnWriteArrayList<>();
        List<CMBTError> errors = new CopyOnWriteArrayList<>();
        CMBTScanner scanner = scanner(found, errors);

        scanner.scanModules();
        // Waiting stops at the first module, and the size check after stopping also catches a
        // second report of the same sensor.
        waitFor(() -> !found.isEmpty());
        scanner.stopScanningModules();

        assertEquals(1, found.size());
        assertEquals(SERIAL, found.get(0).getSerial());
        assertEquals("AirSpy", found.get(0).getName());
        assertEquals(ADDRESS, found.get(0).getAddress());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void connectFindsTheSensorBySerialAndDisconnects() {
        CMBTModuleImp module = new CMBTModuleImp("AirSpy", SERIAL, null);
        // The module starts with a null address. The assertion on getAddress below shows that
        // connecting writes the found address back into this same object.
        CMBTService service = CMBTFactory.getService(context, module);
        List<CMBTService.CMBTServiceStatus> statuses = connect(service);

        // CONNECTING must be the first status reported; connect has already waited for CONNECTED.
        assertEquals(CMBTService.CMBTServiceStatus.CONNECTING, statuses.get(0));
        assertTrue(sensor.isConnected());
        assertEquals(ADDRESS, module.getAddress());

        // The same statuses list keeps receiving after connect returns, which is how DISCONNECTED
        // is observed.
        service.disconnect();
        waitFor(() -> statuses.contains(CMBTService.CMBTServiceStatus.DISCONNECTED));
        // Robolectric's Gatt reports the new state before it marks its link down
        waitFor(() -> !sensor.isConnected());
    }

    @Test
    public void sensorValuesArriveInKpaDegreesAndBattery() {
        CMBTService service = connectedService();
        List<float[]> values = observeValues(service);

        // assertReading compares with a zero delta, so these inputs must come back exactly as
        // given.
        sensor.setReading(231.5f, 18.25f, 92.0f);
        waitFor(() -> !values.isEmpty());

        assertReading(values.get(0), 231.5f, 18.25f, 92.0f);
    }

    // --- scan and connect rules ---

    @Test
    public void scanWithoutLocationPermissionReportsItAndFindsNothing() {
        List<CMBTModule> found = new CopyOnWriteArrayList<>();
        List<CMBTError> errors = new CopyOnWriteArrayList<>();
        CMBTScanner scanner = scanner(found, errors);

        // No permission was granted in this test, so the scan is expected to fail. The 500 ms idle
        // gives any wrongly reported module time to appear before the checks.
        scanner.scanModules();
        idle(500);

        // Exactly one error is expected, with no module found.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof CMBTService.CMBNoLocationPermissionError);
        assertTrue(found.isEmpty());
    }

    @Test
    public void aBondedSensorWithKnownAddressIsConnectedByAddressWithoutScanning() {
        // Registering the sensor as bonded puts it in the adapter's bonded-device set, which is
        // the only route to the sensor this test leaves open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(sensor.getDevice()));
        // a serial no scan would find: only the address leads to the sensor
        CMBTService service = CMBTFactory.getService(context, new CMBTModuleImp("AirSpy", "00000000", ADDRESS));

        // connect fails the test on any error and returns once CONNECTED is reported.
        connect(service);

        assertTrue(sensor.isConnected());
    }

    @Test
    public void connectingAgainWhileConnectedIsRefused() {
        CMBTService service = connectedService();
        List<CMBTError> errors = new CopyOnWriteArrayList<>();

        // This is a second connect on a service that has already reported CONNECTED.
        service.connect(new CMBTListenerWithError<CMBTService.CMBTServiceStatus>() {
            // Any status from this call fails the test, because the refusal must arrive only
            // through onError.
            @Override public void onNext(CMBTService.CMBTServiceStatus value) { fail("second connect went ahead: " + value); }
            @Override public void onError(CMBTError error) { errors.add(error); }
        });

        // Checked right after connect returns, with no idling, so the refusal must be delivered
        // synchronously.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof CMBTService.CMBTAlreadyConnectingOrConnected);
    }

    // --- packet parsing ---

    @Test
    public void aReadingIsReportedOnlyWhenBothHalvesAreInWhateverTheirOrder() {
        List<float[]> values = observeValues(connectedService());

        // the header byte 0xD5, not the order, tells the pressure half from the other one
        sendUntilReported(values, () -> {
            // The non-pressure half is sent before the pressure half, and the first reported
            // reading must combine the two.
            sensor.sendSecondHalf(-4.5f, 3.1f);
            sensor.sendPressureHalf(198.0f);
        });

        assertReading(values.get(0), 198.0f, -4.5f, 3.1f);
    }

    @Test
    public void afterAFullReadingEachNewHalfIsReportedWithTheOtherHalfKept() {
        List<float[]> values = observeValues(connectedService());
        // Both halves are sent first, and the send is repeated until one full reading is reported.
        sendUntilReported(values, () -> sensor.sendReading(240.0f, 20.0f, 80.0f));

        // Only the pressure half is sent; the second report must keep the temperature and battery
        // from the last full reading.
        sensor.sendPressureHalf(120.0f);
        // The second list entry is the report triggered by that single half.
        waitFor(() -> values.size() == 2);

        assertReading(values.get(1), 120.0f, 20.0f, 80.0f);
    }

    @Test
    public void aShortPacketEndsThatListenersValuesWithoutAnErrorToIt() {
        CMBTService service = connectedService();
        List<float[]> first = observeValues(service);
        sendUntilReported(first, () -> sensor.sendReading(240.0f, 20.0f, 80.0f));

        // Twelve zero bytes, the packet this test treats as short. The first listener's onError
        // would fail the test, so the SDK may end that stream only without an error.
        sensor.notifyPacket(new byte[12]);
        // Gives the packet time to reach the SDK before the first list's size is recorded.
        idle(500);
        // counted here: on a slow run the reading above is sent twice, and both copies arrive
        int firstValues = first.size();
        // A new subscription on the same service, registered after the short packet.
        List<float[]> second = observeValues(service);
        sendUntilReported(second, () -> sensor.sendReading(231.5f, 18.25f, 92.0f));
        // The extra idle lets any value wrongly sent to the first listener arrive before its size
        // is compared.
        idle(300);

        // the connection still carries values, to a listener registered after the short packet
        assertReading(second.get(0), 231.5f, 18.25f, 92.0f);
        // The first list did not grow, so its stream ended at the short packet.
        assertEquals(firstValues, first.size());
    }

    // --- helpers ---

    private CMBTScanner scanner(List<CMBTModule> found, List<CMBTError> errors) {
        CMBTScanner scanner = CMBTFactory.getScanner(context);
        scanner.removeDiscoveryListener();
        scanner.addDiscoveryListener(new CMBTDiscoveryListener() {
            @Override public void onModuleDiscovered(CMBTModule module) { found.add(module); }
            // onModulesCleared empties found, so a waiting test sees only modules reported after
            // the last clear.
            @Override public void onModulesCleared() { found.clear(); }
            @Override public void onError(CMBTError error) { errors.add(error); }
        });
        return scanner;
    }

    private CMBTService connectedService() {
        // A null address makes the service find the sensor by its serial, the path
        // connectFindsTheSensorBySerialAndDisconnects checks.
        CMBTService service = CMBTFactory.getService(context, new CMBTModuleImp("AirSpy", SERIAL, null));
        connect(service);
        return service;
    }

    /**
     * Records every status in arrival order and returns the list, so callers can check the
     * sequence and later statuses such as DISCONNECTED.
     */
    private List<CMBTService.CMBTServiceStatus> connect(CMBTService service) {
        List<CMBTService.CMBTServiceStatus> statuses = new CopyOnWriteArrayList<>();
        service.connect(new CMBTListenerWithError<CMBTService.CMBTServiceStatus>() {
            @Override public void onNext(CMBTService.CMBTServiceStatus value) { statuses.add(value); }
            // Any connect error fails the test immediately.
            @Override public void onError(CMBTError error) { fail("connect error " + error); }
        });
        // Returns only after CONNECTED has been reported, or fails after 20 seconds.
        waitFor(() -> statuses.contains(CMBTService.CMBTServiceStatus.CONNECTED));
        return statuses;
    }

    /** Each value is copied when it arrives: {kPa, temperature, battery}. */
    private List<float[]> observeValues(CMBTService service) {
        List<float[]> values = new CopyOnWriteArrayList<>();
        service.notifyAirSpyValue(new CMBTListenerWithError<AirPressureSensorData>() {
            @Override public void onNext(AirPressureSensorData data) {
                values.add(new float[]{data.getAirPressure(), data.getTemperature(), data.getBattery()});
            }
            @Override public void onError(CMBTError error) { fail("value error " + error); }
        });
        // Returns only once the sensor reports notifications enabled, so the callers' packets are
        // sent after that point.
        waitFor(sensor::notificationsEnabled);
        return values;
    }

    private static void assertReading(float[] value, float kPa, float temperature, float battery) {
        // A zero delta demands exact float equality: the SDK must reproduce each value exactly as
        // the sensor was given it.
        assertEquals(kPa, value[0], 0f);
        assertEquals(temperature, value[1], 0f);
        assertEquals(battery, value[2], 0f);
    }

    /**
     * The value subscription starts on a background thread, so the first packets may come before
     * it listens: sends again after a second without a report.
     */
    private static void sendUntilReported(List<float[]> values, Runnable send) {
        // Any growth beyond this size means a new report arrived.
        int before = values.size();
        long deadline = System.currentTimeMillis() + 20_000;
        while (values.size() == before) {
            // The deadline is checked only before each send, so a send started just before it can
            // still be waited on for up to another second.
            if (System.currentTimeMillis() > deadline) fail("timed out");
            send.run();
            // The inner wait is at most 50 idles of 20 ms, the one second between resends, and it
            // ends early as soon as the list grows.
            for (int i = 0; i < 50 && values.size() == before; i++) idle(20);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // The 20 seconds are wall-clock time, since each idle round also sleeps.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            idle(20);
        }
    }

    /** Runs the main looper and lets the SDK's background threads work for about that long. */
    private static void idle(long millis) {
        // Runs in 20 ms rounds: idle(500) runs 25 rounds and idle(300) runs 15. A value that is
        // not a multiple of 20 rounds up, so idle(30) runs 2 rounds (waited 0, then 20, then stops
        // at 40).
        for (long waited = 0; waited < millis; waited += 20) {
            // idleFor advances the paused main looper's clock by 20 ms and runs the tasks that
            // fall due in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep is what gives background threads, which the looper clock does not
                // drive, time to run.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped so that callers need not declare InterruptedException.
                throw new RuntimeException(e);
            }
        }
    }
}
