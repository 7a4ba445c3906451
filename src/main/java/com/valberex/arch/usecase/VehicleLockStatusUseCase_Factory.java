/*
 * Supplies VehicleLockStatusUseCase instances to Dagger from three Bluetooth use-case providers:
 * connection state, fetching all available characteristics, and fetching a single characteristic
 * value. The constructor and create() only store the providers. get() resolves the three in that
 * order, and newInstance forwards them to the VehicleLockStatusUseCase constructor.
 */
package com.valberex.arch.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VehicleLockStatusUseCase_Factory implements Factory<VehicleLockStatusUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  /**
   * The declared type, BluetoothFetchAllCharacteristicsAvailableUseCase, decides which binding is
   * injected; the shorter field name has no effect.
   */
  private final Provider<BluetoothFetchAllCharacteristicsAvailableUseCase> bluetoothFetchAllCharacteristicsUseCaseProvider;

  private final Provider<BluetoothFetchCharacteristicValueUseCase> bluetoothFetchCharacteristicValueUseCaseProvider;

  /**
   * Keeps the providers unresolved, so building the factory creates none of the use cases.
   */
  public VehicleLockStatusUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothFetchAllCharacteristicsAvailableUseCase> bluetoothFetchAllCharacteristicsUseCaseProvider,
      Provider<BluetoothFetchCharacteristicValueUseCase> bluetoothFetchCharacteristicValueUseCaseProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.bluetoothFetchAllCharacteristicsUseCaseProvider = bluetoothFetchAllCharacteristicsUseCaseProvider;
    this.bluetoothFetchCharacteristicValueUseCaseProvider = bluetoothFetchCharacteristicValueUseCaseProvider;
  }

  @Override
  public VehicleLockStatusUseCase get() {
    // Resolves the connection-state, all-characteristics and characteristic-value providers in
    // that order on every call, and returns a new use case each time.
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), bluetoothFetchAllCharacteristicsUseCaseProvider.get(), bluetoothFetchCharacteristicValueUseCaseProvider.get());
  }

  public static VehicleLockStatusUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothFetchAllCharacteristicsAvailableUseCase> bluetoothFetchAllCharacteristicsUseCaseProvider,
      Provider<BluetoothFetchCharacteristicValueUseCase> bluetoothFetchCharacteristicValueUseCaseProvider) {
    return new VehicleLockStatusUseCase_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothFetchAllCharacteristicsUseCaseProvider, bluetoothFetchCharacteristicValueUseCaseProvider);
  }

  /**
   * Static entry used by get(); it takes finished dependencies and passes them to the constructor
   * in the same order with no checks.
   */
  public static VehicleLockStatusUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      BluetoothFetchAllCharacteristicsAvailableUseCase bluetoothFetchAllCharacteristicsUseCase,
      BluetoothFetchCharacteristicValueUseCase bluetoothFetchCharacteristicValueUseCase) {
    return new VehicleLockStatusUseCase(bluetoothObserveModuleConnectionStateUseCase, bluetoothFetchAllCharacteristicsUseCase, bluetoothFetchCharacteristicValueUseCase);
  }
}
