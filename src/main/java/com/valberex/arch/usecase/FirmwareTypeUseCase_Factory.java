/*
 * Supplies FirmwareTypeUseCase through Dagger's Factory contract. The factory stores a
 * connection-state use case provider and a CMBTAccess provider. Each get() reads them in that
 * order and constructs a new FirmwareTypeUseCase from the results, so no instance is reused.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirmwareTypeUseCase_Factory implements Factory<FirmwareTypeUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  /**
   * Only keeps the providers; create() offers the same construction as a static call.
   */
  public FirmwareTypeUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  @Override
  public FirmwareTypeUseCase get() {
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static FirmwareTypeUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new FirmwareTypeUseCase_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * Direct construction from both dependencies, in constructor order; get() delegates here.
   */
  public static FirmwareTypeUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new FirmwareTypeUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
