/*
 * Adapts AppModule.bluetoothManager() to Dagger's Factory interface. get() and provideInstance
 * both route to proxyBluetoothManager, which calls the module and throws a NullPointerException
 * with the given message if it returns null.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_BluetoothManagerFactory implements Factory<BluetoothManager> {
  private final AppModule module;

  public AppModule_BluetoothManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BluetoothManager get() {
    return provideInstance(module);
  }

  public static BluetoothManager provideInstance(AppModule module) {
    return proxyBluetoothManager(module);
  }

  public static AppModule_BluetoothManagerFactory create(AppModule module) {
    return new AppModule_BluetoothManagerFactory(module);
  }

  /**
   * A null from getSystemService in the module surfaces here as an exception, not as a null
   * injection.
   */
  public static BluetoothManager proxyBluetoothManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.bluetoothManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
