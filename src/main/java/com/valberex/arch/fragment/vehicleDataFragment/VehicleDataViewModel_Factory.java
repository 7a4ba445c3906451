/*
 * Supplies VehicleDataViewModel instances from two providers, one for a VehicleConfigModel and one
 * for a VehicleLockStatusUseCase. get() fetches both at call time and hands them to newInstance,
 * which constructs a new view model. create and the constructor only store the providers.
 */
package com.valberex.arch.fragment.vehicleDataFragment;

import com.valberex.arch.usecase.VehicleLockStatusUseCase;
import com.valberex.architecture.standinModels.VehicleConfigModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VehicleDataViewModel_Factory implements Factory<VehicleDataViewModel> {
  private final Provider<VehicleConfigModel> vehicleConfigModelProvider;

  private final Provider<VehicleLockStatusUseCase> vehicleLockStatusUseCaseProvider;

  public VehicleDataViewModel_Factory(Provider<VehicleConfigModel> vehicleConfigModelProvider,
      Provider<VehicleLockStatusUseCase> vehicleLockStatusUseCaseProvider) {
    this.vehicleConfigModelProvider = vehicleConfigModelProvider;
    this.vehicleLockStatusUseCaseProvider = vehicleLockStatusUseCaseProvider;
  }

  @Override
  public VehicleDataViewModel get() {
    // The config model is fetched before the lock status use case, matching the constructor's
    // parameter order; each call asks both providers again.
    return newInstance(vehicleConfigModelProvider.get(), vehicleLockStatusUseCaseProvider.get());
  }

  public static VehicleDataViewModel_Factory create(Provider<VehicleConfigModel> vehicleConfigModelProvider,
      Provider<VehicleLockStatusUseCase> vehicleLockStatusUseCaseProvider) {
    return new VehicleDataViewModel_Factory(vehicleConfigModelProvider, vehicleLockStatusUseCaseProvider);
  }

  /**
   * Usable without Dagger when both dependencies are already at hand.
   */
  public static VehicleDataViewModel newInstance(VehicleConfigModel vehicleConfigModel,
      VehicleLockStatusUseCase vehicleLockStatusUseCase) {
    return new VehicleDataViewModel(vehicleConfigModel, vehicleLockStatusUseCase);
  }
}
