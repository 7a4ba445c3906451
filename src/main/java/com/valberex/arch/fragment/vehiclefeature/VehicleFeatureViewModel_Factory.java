/*
 * Supplies VehicleFeatureViewModel instances from two Bluetooth use case providers, one for module
 * connection state and one for metadata fetching. get() pulls one value from each at call time and
 * passes them to newInstance, which constructs a new view model. create and the constructor just
 * keep the providers for later.
 */
package com.valberex.arch.fragment.vehiclefeature;

import com.valberex.arch.usecase.BluetoothFetchMetadataUseCase;
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VehicleFeatureViewModel_Factory implements Factory<VehicleFeatureViewModel> {
  /**
   * Kept unresolved until get(), so building the factory triggers no use case creation.
   */
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<BluetoothFetchMetadataUseCase> bluetoothFetchMetadataUseCaseProvider;

  public VehicleFeatureViewModel_Factory(Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothFetchMetadataUseCase> bluetoothFetchMetadataUseCaseProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.bluetoothFetchMetadataUseCaseProvider = bluetoothFetchMetadataUseCaseProvider;
  }

  @Override
  public VehicleFeatureViewModel get() {
    // The connection-state use case comes first and the metadata use case second, the same order
    // as the constructor; each get() queries both providers again.
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), bluetoothFetchMetadataUseCaseProvider.get());
  }

  public static VehicleFeatureViewModel_Factory create(Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothFetchMetadataUseCase> bluetoothFetchMetadataUseCaseProvider) {
    return new VehicleFeatureViewModel_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothFetchMetadataUseCaseProvider);
  }

  /**
   * Direct construction for callers that already hold both use cases.
   */
  public static VehicleFeatureViewModel newInstance(BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      BluetoothFetchMetadataUseCase bluetoothFetchMetadataUseCase) {
    return new VehicleFeatureViewModel(bluetoothObserveModuleConnectionStateUseCase, bluetoothFetchMetadataUseCase);
  }
}
