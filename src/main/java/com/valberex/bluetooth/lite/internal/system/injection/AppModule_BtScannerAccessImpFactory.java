/*
 * Adapts AppModule.btScannerAccessImp to Dagger's Factory interface, taking both of its arguments
 * from providers each time get or provideInstance runs. A null result from the module is rejected
 * by Preconditions.checkNotNull. Because the module caches the scanner, the provided values matter
 * only on the first call.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import android.bluetooth.BluetoothManager;

import com.valberex.bluetooth.lite.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.lite.internal.presentation.ModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_BtScannerAccessImpFactory implements Factory<BTScannerAccess> {
    private final AppModule module;
    /**
     * Queried on every get(), before the module call.
     */
    private final Provider<BluetoothManager> bluetoothManagerProvider;
    private final Provider<ModuleCache> moduleCacheProvider;

    public AppModule_BtScannerAccessImpFactory(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider) {
        this.module = module;
        this.bluetoothManagerProvider = bluetoothManagerProvider;
        this.moduleCacheProvider = moduleCacheProvider;
    }

    public BTScannerAccess get() {
        // Both providers are called even after the module has cached its scanner, so each get()
        // still asks moduleCacheProvider for a value.
        return proxyBtScannerAccessImp(this.module, this.bluetoothManagerProvider.get(), this.moduleCacheProvider.get());
    }

    public static BTScannerAccess proxyBtScannerAccessImp(AppModule instance, BluetoothManager bluetoothManager, ModuleCache moduleCache) {
        return Preconditions.checkNotNull(instance.btScannerAccessImp(bluetoothManager, moduleCache), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppModule_BtScannerAccessImpFactory create(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider) {
        return new AppModule_BtScannerAccessImpFactory(module, bluetoothManagerProvider, moduleCacheProvider);
    }

    public static BTScannerAccess provideInstance(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider) {
        return proxyBtScannerAccessImp(module, bluetoothManagerProvider.get(), moduleCacheProvider.get());
    }
}
