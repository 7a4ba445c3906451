/*
 * Lets Dagger build BluetoothSetCharacteristicValueUseCase. Like the fetch factories, it holds a
 * connection-state use case provider and a CMBTAccess provider. Each get() reads both, connection
 * state first, and passes them to newInstance, so every call returns a newly constructed use case.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothSetCharacteristicValueUseCase_Factory
    implements Factory<BluetoothSetCharacteristicValueUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  /**
   * Stores the providers as given, without calling them, so building the factory creates neither
   * dependency.
   */
  public BluetoothSetCharacteristicValueUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  @Override
  public BluetoothSetCharacteristicValueUseCase get() {
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static BluetoothSetCharacteristicValueUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new BluetoothSetCharacteristicValueUseCase_Factory(
        bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * Constructor-order wrapper used by get(); it can also be called directly with dependencies that
   * already exist.
   */
  public static BluetoothSetCharacteristicValueUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new BluetoothSetCharacteristicValueUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
