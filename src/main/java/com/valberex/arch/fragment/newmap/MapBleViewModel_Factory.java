/*
 * Builds MapBleViewModel objects for injection from two stored providers. Each get call asks the
 * lock use-case provider and then the lock-status provider for a value and passes both to
 * newInstance, which calls the view model constructor.
 */
package com.valberex.arch.fragment.newmap;

import com.valberex.arch.usecase.LockVehicleUseCase;
import com.valberex.arch.usecase.VehicleLockStatusUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapBleViewModel_Factory implements Factory<MapBleViewModel> {
  private final Provider<LockVehicleUseCase> lockVehicleUseCaseProvider;

  private final Provider<VehicleLockStatusUseCase> vehicleLockStatusUseCaseProvider;

  public MapBleViewModel_Factory(Provider<LockVehicleUseCase> lockVehicleUseCaseProvider,
      Provider<VehicleLockStatusUseCase> vehicleLockStatusUseCaseProvider) {
    this.lockVehicleUseCaseProvider = lockVehicleUseCaseProvider;
    this.vehicleLockStatusUseCaseProvider = vehicleLockStatusUseCaseProvider;
  }

  @Override
  public MapBleViewModel get() {
    // The factory keeps no reference to the view model it returns, so each get call yields a
    // separate object.
    return newInstance(lockVehicleUseCaseProvider.get(), vehicleLockStatusUseCaseProvider.get());
  }

  public static MapBleViewModel_Factory create(
      Provider<LockVehicleUseCase> lockVehicleUseCaseProvider,
      Provider<VehicleLockStatusUseCase> vehicleLockStatusUseCaseProvider) {
    return new MapBleViewModel_Factory(lockVehicleUseCaseProvider, vehicleLockStatusUseCaseProvider);
  }

  /**
   * Static, so code that already holds both use cases can build the view model without providers.
   */
  public static MapBleViewModel newInstance(LockVehicleUseCase lockVehicleUseCase,
      VehicleLockStatusUseCase vehicleLockStatusUseCase) {
    return new MapBleViewModel(lockVehicleUseCase, vehicleLockStatusUseCase);
  }
}
