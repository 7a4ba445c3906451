/*
 * Creates a BluetoothPairViewModel from seven use cases, each supplied by its own provider that is
 * stored once at construction. get() resolves all seven and passes them to newInstance, which
 * calls the view model constructor. No instance is kept, so each get() yields a new view model
 * built from whatever the providers return at that moment. create and newInstance are static ways
 * in: the first for wiring with providers, the second for callers that already hold the use cases.
 */
package com.valberex.arch.fragment.bluetooth.pair;

import com.valberex.arch.usecase.AppCheckIsModulePairableUseCase;
import com.valberex.arch.usecase.AppPairVehicleUseCase;
import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase;
import com.valberex.arch.usecase.BluetoothDisconnectFromModuleUseCase;
import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase;
import com.valberex.arch.usecase.BluetoothScanForModulesUseCase;
import com.valberex.arch.usecase.NotLoggedInGetVehicleImageUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothPairViewModel_Factory implements Factory<BluetoothPairViewModel> {
  /**
   * The seven provider fields are final and set only in the constructor, so the set of
   * dependencies a factory hands out is fixed for its lifetime. Swapping a dependency means
   * building a new factory through create.
   */
  private final Provider<BluetoothScanForModulesUseCase> bluetoothScanForModulesUseCaseProvider;
  private final Provider<NotLoggedInGetVehicleImageUseCase> notLoggedInGetVehicleImageUseCaseProvider;
  private final Provider<AppCheckIsModulePairableUseCase> appCheckIsModulePairableUseCaseProvider;
  private final Provider<BluetoothConnectToModuleUseCase> bluetoothConnectToModuleUseCaseProvider;
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;
  private final Provider<BluetoothDisconnectFromModuleUseCase> bluetoothDisconnectFromModuleUseCaseProvider;
  private final Provider<AppPairVehicleUseCase> appPairVehicleUseCaseProvider;

  /**
   * Parameter order matches create and newInstance. Because each provider has a distinct type
   * argument, passing them in the wrong order fails to compile rather than silently mixing
   * dependencies.
   */
  public BluetoothPairViewModel_Factory(
      Provider<BluetoothScanForModulesUseCase> bluetoothScanForModulesUseCaseProvider,
      Provider<NotLoggedInGetVehicleImageUseCase> notLoggedInGetVehicleImageUseCaseProvider,
      Provider<AppCheckIsModulePairableUseCase> appCheckIsModulePairableUseCaseProvider,
      Provider<BluetoothConnectToModuleUseCase> bluetoothConnectToModuleUseCaseProvider,
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothDisconnectFromModuleUseCase> bluetoothDisconnectFromModuleUseCaseProvider,
      Provider<AppPairVehicleUseCase> appPairVehicleUseCaseProvider) {
    this.bluetoothScanForModulesUseCaseProvider = bluetoothScanForModulesUseCaseProvider;
    this.notLoggedInGetVehicleImageUseCaseProvider = notLoggedInGetVehicleImageUseCaseProvider;
    this.appCheckIsModulePairableUseCaseProvider = appCheckIsModulePairableUseCaseProvider;
    this.bluetoothConnectToModuleUseCaseProvider = bluetoothConnectToModuleUseCaseProvider;
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.bluetoothDisconnectFromModuleUseCaseProvider = bluetoothDisconnectFromModuleUseCaseProvider;
    this.appPairVehicleUseCaseProvider = appPairVehicleUseCaseProvider;
  }

  @Override
  public BluetoothPairViewModel get() {
    // Resolves the providers left to right, scanning first and pairing last. If one provider
    // throws, those after it are never asked and no view model is created.
    return newInstance(bluetoothScanForModulesUseCaseProvider.get(), notLoggedInGetVehicleImageUseCaseProvider.get(), appCheckIsModulePairableUseCaseProvider.get(), bluetoothConnectToModuleUseCaseProvider.get(), bluetoothObserveModuleConnectionStateUseCaseProvider.get(), bluetoothDisconnectFromModuleUseCaseProvider.get(), appPairVehicleUseCaseProvider.get());
  }

  /**
   * Static entry point that only forwards to the constructor; it keeps no shared instance, unlike
   * a singleton-style holder.
   */
  public static BluetoothPairViewModel_Factory create(
      Provider<BluetoothScanForModulesUseCase> bluetoothScanForModulesUseCaseProvider,
      Provider<NotLoggedInGetVehicleImageUseCase> notLoggedInGetVehicleImageUseCaseProvider,
      Provider<AppCheckIsModulePairableUseCase> appCheckIsModulePairableUseCaseProvider,
      Provider<BluetoothConnectToModuleUseCase> bluetoothConnectToModuleUseCaseProvider,
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<BluetoothDisconnectFromModuleUseCase> bluetoothDisconnectFromModuleUseCaseProvider,
      Provider<AppPairVehicleUseCase> appPairVehicleUseCaseProvider) {
    return new BluetoothPairViewModel_Factory(bluetoothScanForModulesUseCaseProvider, notLoggedInGetVehicleImageUseCaseProvider, appCheckIsModulePairableUseCaseProvider, bluetoothConnectToModuleUseCaseProvider, bluetoothObserveModuleConnectionStateUseCaseProvider, bluetoothDisconnectFromModuleUseCaseProvider, appPairVehicleUseCaseProvider);
  }

  /**
   * Lets a caller that already holds the seven use cases skip the providers entirely, for example
   * when building the view model by hand. The arguments go to the constructor unchanged and in the
   * same order.
   */
  public static BluetoothPairViewModel newInstance(
      BluetoothScanForModulesUseCase bluetoothScanForModulesUseCase,
      NotLoggedInGetVehicleImageUseCase notLoggedInGetVehicleImageUseCase,
      AppCheckIsModulePairableUseCase appCheckIsModulePairableUseCase,
      BluetoothConnectToModuleUseCase bluetoothConnectToModuleUseCase,
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      BluetoothDisconnectFromModuleUseCase bluetoothDisconnectFromModuleUseCase,
      AppPairVehicleUseCase appPairVehicleUseCase) {
    return new BluetoothPairViewModel(bluetoothScanForModulesUseCase, notLoggedInGetVehicleImageUseCase, appCheckIsModulePairableUseCase, bluetoothConnectToModuleUseCase, bluetoothObserveModuleConnectionStateUseCase, bluetoothDisconnectFromModuleUseCase, appPairVehicleUseCase);
  }
}
