/*
 * Dagger factory for BluetoothFetchMetadataUseCase. It is built from the same two dependencies as
 * the other fetch factories here: a connection-state use case and a CMBTAccess. get() resolves
 * both providers, in that order, and constructs a new use case from them each time it is called.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothFetchMetadataUseCase_Factory implements Factory<BluetoothFetchMetadataUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  /**
   * The providers are stored unevaluated; create() is a static equivalent of this constructor.
   */
  public BluetoothFetchMetadataUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  @Override
  public BluetoothFetchMetadataUseCase get() {
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static BluetoothFetchMetadataUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new BluetoothFetchMetadataUseCase_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * Constructs the use case straight from its two dependencies, in constructor order; get()
   * delegates here.
   */
  public static BluetoothFetchMetadataUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new BluetoothFetchMetadataUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
