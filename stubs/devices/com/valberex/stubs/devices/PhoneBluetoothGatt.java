package com.valberex.stubs.devices;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * STAND-IN (test scope) for the phone's Bluetooth stack, not for a device: on a phone
 * BluetoothGatt.disconnect() returns at once and the stack reports the new connection state
 * later, on its own thread. Robolectric's shadow calls the app's callback inside disconnect(),
 * so the Nordic BLE library, which disconnects while holding its request lock, would run the
 * app's disconnect handling under that lock. This shadow reports it from a thread of its own,
 * as the phone does; everything else is Robolectric's. Registered in robolectric.properties.
 */
@Implements(BluetoothGatt.class)
public class PhoneBluetoothGatt extends ShadowBluetoothGatt {
    private static final ExecutorService STACK = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "bluetooth stack");
        thread.setDaemon(true);
        return thread;
    });

    @Implementation
    @Override
    protected void disconnect() {
        STACK.execute(super::disconnect);
    }
}
