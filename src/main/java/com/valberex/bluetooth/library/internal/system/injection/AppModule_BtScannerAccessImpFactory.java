/*
 * Produces BTScannerAccess objects by calling the module's btScannerAccessImp method with a
 * BluetoothManager, a ModuleCache and a logger. get forwards to provideInstance, which draws one
 * value from each of the three providers and passes them to proxyBtScannerAccessImp. That method
 * calls the module and rejects a null result. Nothing is cached in this class, so every get
 * repeats both the provider lookups and the module call.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_BtScannerAccessImpFactory implements Factory<BTScannerAccess> {
  private final AppModule module;

  private final Provider<BluetoothManager> bluetoothManagerProvider;

  private final Provider<ModuleCache> moduleCacheProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public AppModule_BtScannerAccessImpFactory(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider, Provider<CMBTLogger> loggerProvider) {
    this.module = module;
    this.bluetoothManagerProvider = bluetoothManagerProvider;
    this.moduleCacheProvider = moduleCacheProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public BTScannerAccess get() {
    return provideInstance(module, bluetoothManagerProvider, moduleCacheProvider, loggerProvider);
  }

  /**
   * The providers are resolved in argument order, bluetooth manager first. An exception from any
   * of them stops the call before the module method runs.
   */
  public static BTScannerAccess provideInstance(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider, Provider<CMBTLogger> loggerProvider) {
    return proxyBtScannerAccessImp(module, bluetoothManagerProvider.get(), moduleCacheProvider.get(), loggerProvider.get());
  }

  public static AppModule_BtScannerAccessImpFactory create(AppModule module, Provider<BluetoothManager> bluetoothManagerProvider, Provider<ModuleCache> moduleCacheProvider, Provider<CMBTLogger> loggerProvider) {
    return new AppModule_BtScannerAccessImpFactory(module, bluetoothManagerProvider, moduleCacheProvider, loggerProvider);
  }

  public static BTScannerAccess proxyBtScannerAccessImp(AppModule instance, BluetoothManager bluetoothManager, ModuleCache moduleCache, CMBTLogger logger) {
    // checkNotNull throws a NullPointerException carrying this message if the module method
    // returns null, so callers never receive null from this factory.
    return Preconditions.checkNotNull(instance.btScannerAccessImp(bluetoothManager, moduleCache, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
