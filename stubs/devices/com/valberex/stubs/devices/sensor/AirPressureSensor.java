/*
 * STAND-IN (test scope): an air-pressure (tyre) sensor, the Bluetooth LE device that the app's
 * com.valberex.bluetooth.lite code talks to. It lives in Robolectric's Bluetooth shadows, so lite's
 * own scanner, Nordic BLE manager and parsing run unchanged from the Android Bluetooth API down:
 *  - advertises while powered and not connected: every ADVERTISING_INTERVAL_MS it hands its
 *    advertising data (flags, complete local name, manufacturer data under company 0x5253 = its
 *    serial bytes) to each legacy LE scan callback registered on the ShadowBluetoothAdapter;
 *  - accepts a GATT connection (ShadowBluetoothDevice connection interceptor) and offers service
 *    0000fff0 with the notify characteristic 0000fff4 and its CCCD 0x2902;
 *  - measures every READING_INTERVAL_MS once it has a reading (setReading) and notifies it, but
 *    only after the client has written ENABLE_NOTIFICATION_VALUE into the CCCD; a reading goes out
 *    as two 15-byte packets: 0xD5, 7 zero bytes, air pressure (kPa, float little-endian),
 *    3 zero bytes; then temperature (float LE), 3 zero bytes, battery (float LE), 4 zero bytes;
 *  - powerOff stops advertising and measuring and drops a connection, as a sensor that goes out of
 *    range does (the client's GATT callback hears the disconnection).
 */
package com.valberex.stubs.devices.sensor;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.UUID;

public class AirPressureSensor {
    private static final int MANUFACTURER_ID = 0x5253;
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL_MS = 100;
    private static final long READING_INTERVAL_MS = 500;
    private static final byte HEADER = (byte) 0xD5;

    private final BluetoothDevice device;
    private final byte[] advertisingData;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifier;
    private final BluetoothGattDescriptor cccd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable advertise = this::advertiseOnce;
    private final Runnable measure = this::measureOnce;
    private float[] reading;
    private volatile BluetoothGatt gatt;
    private boolean powered;

    /**
     * @param address Bluetooth address, e.g. "C0:11:22:33:44:55"
     * @param name    the advertised local name
     * @param serial  the manufacturer data; the app shows it in lower-case hex as the serial
     */
    public AirPressureSensor(String address, String name, byte[] serial) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        advertisingData = advertisingData(name, serial);

        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifier = new BluetoothGattCharacteristic(NOTIFY_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        cccd = new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        notifier.addDescriptor(cccd);
        service.addCharacteristic(notifier);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /** Switches the sensor on: it starts advertising. */
    public void powerOn() {
        handler.post(() -> {
            powered = true;
            handler.removeCallbacks(advertise);
            handler.post(advertise);
            handler.removeCallbacks(measure);
            handler.post(measure);
        });
    }

    /** Switches the sensor off: it stops advertising and measuring, and its connection drops. */
    public void powerOff() {
        handler.post(() -> {
            powered = false;
            handler.removeCallbacks(advertise);
            handler.removeCallbacks(measure);
            if (isConnected()) shadowOf(gatt).notifyDisconnection(device.getAddress());
        });
    }

    /** What the sensor measures from now on: air pressure (kPa), temperature and battery. */
    public void setReading(float airPressureKpa, float temperature, float battery) {
        handler.post(() -> reading = new float[]{airPressureKpa, temperature, battery});
    }

    public boolean isConnected() {
        BluetoothGatt current = gatt;
        return current != null && shadowOf(current).isConnected();
    }

    public boolean notificationsEnabled() {
        return isConnected() && Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }

    /** Sends one reading as its two packets, the pressure half first. */
    public void sendReading(float airPressureKpa, float temperature, float battery) {
        sendPressureHalf(airPressureKpa);
        sendSecondHalf(temperature, battery);
    }

    /** The first half of a reading: 0xD5, 7 zero bytes, air pressure (kPa), 3 zero bytes. */
    public void sendPressureHalf(float airPressureKpa) {
        byte[] packet = new byte[15];
        packet[0] = HEADER;
        putFloat(packet, 8, airPressureKpa);
        notifyPacket(packet);
    }

    /** The second half of a reading: temperature, 3 zero bytes, battery, 4 zero bytes. */
    public void sendSecondHalf(float temperature, float battery) {
        byte[] packet = new byte[15];
        putFloat(packet, 0, temperature);
        putFloat(packet, 7, battery);
        notifyPacket(packet);
    }

    /** Notifies one packet as it is, if the client has enabled notifications. */
    public void notifyPacket(byte[] packet) {
        handler.post(() -> {
            if (!notificationsEnabled()) return;
            notifier.setValue(packet);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notifier, packet.clone());
        });
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        // The radio answers on the main looper, after connectGatt has returned to the caller
        handler.post(() -> {
            if (!powered) return;
            gatt = newGatt;
            cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            shadowOf(newGatt).addDiscoverableService(service);
            shadowOf(newGatt).allowCharacteristicNotification(notifier);
            newGatt.connect();
        });
    }

    private void advertiseOnce() {
        if (!powered) return;
        if (!isConnected()) {
            List<BluetoothAdapter.LeScanCallback> scanners;
            try {
                scanners = new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
            } catch (ConcurrentModificationException e) {
                // the shadow's scan set is a plain HashSet that the app's threads change: this
                // advertisement goes unheard, the next one comes ADVERTISING_INTERVAL_MS later
                scanners = Collections.emptyList();
            }
            for (BluetoothAdapter.LeScanCallback callback : scanners) {
                callback.onLeScan(device, -60, advertisingData.clone());
            }
        }
        handler.postDelayed(advertise, ADVERTISING_INTERVAL_MS);
    }

    private void measureOnce() {
        if (!powered) return;
        if (reading != null) sendReading(reading[0], reading[1], reading[2]);
        handler.postDelayed(measure, READING_INTERVAL_MS);
    }

    private static byte[] advertisingData(String name, byte[] serial) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01); // flags
        out.write(0x06); // LE general discoverable, BR/EDR not supported
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09); // complete local name
        out.write(nameBytes, 0, nameBytes.length);
        out.write(serial.length + 3);
        out.write(0xFF); // manufacturer specific data, company id little-endian
        out.write(MANUFACTURER_ID & 0xFF);
        out.write(MANUFACTURER_ID >> 8);
        out.write(serial, 0, serial.length);
        byte[] data = Arrays.copyOf(out.toByteArray(), 62); // a legacy scan record is zero-padded
        return data;
    }

    private static void putFloat(byte[] packet, int offset, float value) {
        ByteBuffer.wrap(packet, offset, 4).order(ByteOrder.LITTLE_ENDIAN).putFloat(value);
    }
}
