/*
 * Assembles LockVehicleUseCase for Dagger from three other use cases: connection-state
 * observation, fetching all available characteristics, and setting a characteristic value. Each
 * get() asks every provider once, in that order, and passes the three results to newInstance,
 * which constructs a new LockVehicleUseCase. No CMBT type is passed in here; the fetch and set use
 * cases each receive a CMBTAccess from their own factories in this package.
 */
package com.valberex.arch.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LockVehicleUseCase_Factory implements Factory<LockVehicleUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<BluetoothFetchAllCharacteristicsAvailableUseCase> bluetoothFetchAllCharacteristicsUseCaseProvider;

  private final Provider<BluetoothSetCharacteristicValueUseCase> bluetoothSetCharacteristicValueUseCaseProvider;

  /**
   * The providers are stored unevaluated, so building the factory creates none of the three use
   * cases.
   */
  public LockVehicleUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothFetchAllCharacteristicsAvailableUseCase> bluetoothFetchAllCharacteristicsUseCaseProvider,
      Provider<BluetoothSetCharacteristicValueUseCase> bluetoothSetCharacteristicValueUseCaseProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.bluetoothFetchAllCharacteristicsUseCaseProvider = bluetoothFetchAllCharacteristicsUseCaseProvider;
    this.bluetoothSetCharacteristicValueUseCaseProvider = bluetoothSetCharacteristicValueUseCaseProvider;
  }

  /**
   * The providers are read in the order connection state, fetch-all, then set-value, which matches
   * the constructor argument order.
   */
  @Override
  public LockVehicleUseCase get() {
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), bluetoothFetchAllCharacteristicsUseCaseProvider.get(), bluetoothSetCharacteristicValueUseCaseProvider.get());
  }

  public static LockVehicleUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothFetchAllCharacteristicsAvailableUseCase> bluetoothFetchAllCharacteristicsUseCaseProvider,
      Provider<BluetoothSetCharacteristicValueUseCase> bluetoothSetCharacteristicValueUseCaseProvider) {
    return new LockVehicleUseCase_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothFetchAllCharacteristicsUseCaseProvider, bluetoothSetCharacteristicValueUseCaseProvider);
  }

  /**
   * All three parameters have distinct types, so passing them in the wrong order fails to compile
   * rather than silently miswiring the use case.
   */
  public static LockVehicleUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      BluetoothFetchAllCharacteristicsAvailableUseCase bluetoothFetchAllCharacteristicsUseCase,
      BluetoothSetCharacteristicValueUseCase bluetoothSetCharacteristicValueUseCase) {
    return new LockVehicleUseCase(bluetoothObserveModuleConnectionStateUseCase, bluetoothFetchAllCharacteristicsUseCase, bluetoothSetCharacteristicValueUseCase);
  }
}
