/*
 * Adapts AppModule.bluetoothManager() to Dagger's Factory interface: get, provideInstance and
 * proxyBluetoothManager all end in that module call. Each one rejects a null result with an
 * exception carrying the message shown. No value is stored here; reuse comes from the module's own
 * cached field.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_BluetoothManagerFactory implements Factory<BluetoothManager> {
    private final AppModule module;

    public AppModule_BluetoothManagerFactory(AppModule module) {
        this.module = module;
    }

    public BluetoothManager get() {
        return proxyBluetoothManager(this.module);
    }

    public static BluetoothManager proxyBluetoothManager(AppModule instance) {
        return Preconditions.checkNotNull(instance.bluetoothManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppModule_BluetoothManagerFactory create(AppModule module) {
        return new AppModule_BluetoothManagerFactory(module);
    }

    public static BluetoothManager provideInstance(AppModule module) {
        return proxyBluetoothManager(module);
    }
}
