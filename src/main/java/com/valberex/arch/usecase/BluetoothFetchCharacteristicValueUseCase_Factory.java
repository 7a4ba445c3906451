/*
 * Produces BluetoothFetchCharacteristicValueUseCase objects for Dagger. The factory stores a
 * provider of the connection-state use case and a provider of CMBTAccess. On each get() it reads
 * both, in that order, and passes the pair to newInstance, which calls the constructor. No
 * instance is reused between calls.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothFetchCharacteristicValueUseCase_Factory
    implements Factory<BluetoothFetchCharacteristicValueUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  /**
   * Only stores the providers; neither dependency is resolved before the first get().
   */
  public BluetoothFetchCharacteristicValueUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  @Override
  public BluetoothFetchCharacteristicValueUseCase get() {
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static BluetoothFetchCharacteristicValueUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new BluetoothFetchCharacteristicValueUseCase_Factory(
        bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * Shared by get() and by any caller that builds the use case from dependencies it already holds.
   */
  public static BluetoothFetchCharacteristicValueUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new BluetoothFetchCharacteristicValueUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
