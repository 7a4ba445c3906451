/*
 * Lets Dagger build BluetoothFetchAllCharacteristicsAvailableUseCase. The two providers given at
 * construction are stored, and each get() draws a connection-state use case and a CMBTAccess from
 * them, in that order, then hands both to newInstance. Every get() yields a new use case object,
 * and the factory keeps no other state.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothFetchAllCharacteristicsAvailableUseCase_Factory
    implements Factory<BluetoothFetchAllCharacteristicsAvailableUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  /**
   * Both providers are kept as given and read lazily, so nothing is created until get() runs.
   */
  public BluetoothFetchAllCharacteristicsAvailableUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  @Override
  public BluetoothFetchAllCharacteristicsAvailableUseCase get() {
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static BluetoothFetchAllCharacteristicsAvailableUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new BluetoothFetchAllCharacteristicsAvailableUseCase_Factory(
        bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * The argument order matches the use case constructor: connection state first, then CMBTAccess.
   */
  public static BluetoothFetchAllCharacteristicsAvailableUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new BluetoothFetchAllCharacteristicsAvailableUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
