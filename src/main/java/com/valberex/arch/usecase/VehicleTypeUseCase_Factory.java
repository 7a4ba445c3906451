/*
 * Supplies VehicleTypeUseCase instances to Dagger from a Bluetooth connection-state use case
 * provider and a CMBTAccess provider. get() resolves both and newInstance passes them to the
 * constructor, while create() is the static way to build the factory.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VehicleTypeUseCase_Factory implements Factory<VehicleTypeUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  public VehicleTypeUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    // Only stores the providers; nothing is resolved until get() runs.
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  @Override
  public VehicleTypeUseCase get() {
    // Queries both providers on every call, connection state first, so each call returns a newly
    // constructed VehicleTypeUseCase.
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static VehicleTypeUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new VehicleTypeUseCase_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * Usable without providers when both dependencies already exist.
   */
  public static VehicleTypeUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new VehicleTypeUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
