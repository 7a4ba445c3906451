/*
 * Supplies BleVersionUseCase instances through Dagger's Factory contract. The factory keeps two
 * providers, and each get() takes one connection-state use case and one CMBTAccess from them and
 * passes both to the use case constructor. Every get() builds a new BleVersionUseCase; whether its
 * dependencies are shared depends on what the providers return.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BleVersionUseCase_Factory implements Factory<BleVersionUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  public BleVersionUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  /**
   * The providers are read in constructor-argument order, connection state first and then
   * CMBTAccess, and each is read once per call.
   */
  @Override
  public BleVersionUseCase get() {
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static BleVersionUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new BleVersionUseCase_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * Builds the use case directly from dependencies that already exist, skipping the providers;
   * get() delegates here.
   */
  public static BleVersionUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new BleVersionUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
