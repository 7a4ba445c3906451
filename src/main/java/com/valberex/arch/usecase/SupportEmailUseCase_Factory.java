/*
 * Supplies SupportEmailUseCase instances to Dagger from eleven providers covering Bluetooth
 * connection state and metadata, network and Bluetooth radio state, user and vehicle models, the
 * firmware, vehicle type, STM and BLE version use cases, and an Android Context. The constructor
 * and create() only store the providers. get() resolves all eleven and passes them in a fixed
 * order to newInstance, which forwards them unchanged to the SupportEmailUseCase constructor.
 */
package com.valberex.arch.usecase;

import android.content.Context;

import com.valberex.architecture.component.network.model.NetworkStateModel;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;
import com.valberex.architecture.standinModels.BluetoothRadioStateModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SupportEmailUseCase_Factory implements Factory<SupportEmailUseCase> {
  /**
   * Comes first in every argument list below, and the provider order across the class must match
   * the constructor's parameter order.
   */
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> connectionStateUseCaseProvider;

  private final Provider<BluetoothFetchMetadataUseCase> bluetoothFetchMetadataUseCaseProvider;

  private final Provider<NetworkStateModel> networkStateModelProvider;

  private final Provider<BluetoothRadioStateModel> bluetoothRadioStateModelProvider;

  private final Provider<UserModel> userModelProvider;

  private final Provider<UserVehicleModel> userVehicleModelProvider;

  private final Provider<FirmwareTypeUseCase> firmwareTypeUseCaseProvider;

  private final Provider<VehicleTypeUseCase> vehicleTypeUseCaseProvider;

  /**
   * If this provider is backed by StmVersionUseCase_Factory, resolving it also resolves its own
   * connection-state and CMBTAccess providers, so one get() here can reach the connection-state
   * binding more than once.
   */
  private final Provider<StmVersionUseCase> stmVersionUseCaseProvider;

  private final Provider<BleVersionUseCase> bleVersionUseCaseProvider;

  private final Provider<Context> contextProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs.
   */
  public SupportEmailUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> connectionStateUseCaseProvider,
      Provider<BluetoothFetchMetadataUseCase> bluetoothFetchMetadataUseCaseProvider,
      Provider<NetworkStateModel> networkStateModelProvider,
      Provider<BluetoothRadioStateModel> bluetoothRadioStateModelProvider,
      Provider<UserModel> userModelProvider, Provider<UserVehicleModel> userVehicleModelProvider,
      Provider<FirmwareTypeUseCase> firmwareTypeUseCaseProvider,
      Provider<VehicleTypeUseCase> vehicleTypeUseCaseProvider,
      Provider<StmVersionUseCase> stmVersionUseCaseProvider,
      Provider<BleVersionUseCase> bleVersionUseCaseProvider, Provider<Context> contextProvider) {
    this.connectionStateUseCaseProvider = connectionStateUseCaseProvider;
    this.bluetoothFetchMetadataUseCaseProvider = bluetoothFetchMetadataUseCaseProvider;
    this.networkStateModelProvider = networkStateModelProvider;
    this.bluetoothRadioStateModelProvider = bluetoothRadioStateModelProvider;
    this.userModelProvider = userModelProvider;
    this.userVehicleModelProvider = userVehicleModelProvider;
    this.firmwareTypeUseCaseProvider = firmwareTypeUseCaseProvider;
    this.vehicleTypeUseCaseProvider = vehicleTypeUseCaseProvider;
    this.stmVersionUseCaseProvider = stmVersionUseCaseProvider;
    this.bleVersionUseCaseProvider = bleVersionUseCaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SupportEmailUseCase get() {
    // Resolves all eleven providers left to right, so a provider that throws stops the call before
    // the use case is built; each successful call yields a new SupportEmailUseCase.
    return newInstance(connectionStateUseCaseProvider.get(), bluetoothFetchMetadataUseCaseProvider.get(), networkStateModelProvider.get(), bluetoothRadioStateModelProvider.get(), userModelProvider.get(), userVehicleModelProvider.get(), firmwareTypeUseCaseProvider.get(), vehicleTypeUseCaseProvider.get(), stmVersionUseCaseProvider.get(), bleVersionUseCaseProvider.get(), contextProvider.get());
  }

  /**
   * Same result as the constructor, offered as a static method for wiring code.
   */
  public static SupportEmailUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> connectionStateUseCaseProvider,
      Provider<BluetoothFetchMetadataUseCase> bluetoothFetchMetadataUseCaseProvider,
      Provider<NetworkStateModel> networkStateModelProvider,
      Provider<BluetoothRadioStateModel> bluetoothRadioStateModelProvider,
      Provider<UserModel> userModelProvider, Provider<UserVehicleModel> userVehicleModelProvider,
      Provider<FirmwareTypeUseCase> firmwareTypeUseCaseProvider,
      Provider<VehicleTypeUseCase> vehicleTypeUseCaseProvider,
      Provider<StmVersionUseCase> stmVersionUseCaseProvider,
      Provider<BleVersionUseCase> bleVersionUseCaseProvider, Provider<Context> contextProvider) {
    return new SupportEmailUseCase_Factory(connectionStateUseCaseProvider, bluetoothFetchMetadataUseCaseProvider, networkStateModelProvider, bluetoothRadioStateModelProvider, userModelProvider, userVehicleModelProvider, firmwareTypeUseCaseProvider, vehicleTypeUseCaseProvider, stmVersionUseCaseProvider, bleVersionUseCaseProvider, contextProvider);
  }

  /**
   * Used by get() and callable directly with ready-made dependencies; it does no checks and passes
   * every argument, null included, straight to the constructor.
   */
  public static SupportEmailUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase connectionStateUseCase,
      BluetoothFetchMetadataUseCase bluetoothFetchMetadataUseCase,
      NetworkStateModel networkStateModel, BluetoothRadioStateModel bluetoothRadioStateModel,
      UserModel userModel, UserVehicleModel userVehicleModel,
      FirmwareTypeUseCase firmwareTypeUseCase, VehicleTypeUseCase vehicleTypeUseCase,
      StmVersionUseCase stmVersionUseCase, BleVersionUseCase bleVersionUseCase, Context context) {
    return new SupportEmailUseCase(connectionStateUseCase, bluetoothFetchMetadataUseCase, networkStateModel, bluetoothRadioStateModel, userModel, userVehicleModel, firmwareTypeUseCase, vehicleTypeUseCase, stmVersionUseCase, bleVersionUseCase, context);
  }
}
