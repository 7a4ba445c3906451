/*
 * Dagger factory for AppPairVehicleUseCase, which combines a UserModel, a UserVehicleModel, a
 * backend service and a network-error emitter. get draws each dependency from its provider at call
 * time and keeps no result. Every call therefore builds a use case around whatever user and
 * vehicle models the providers return at that moment. create wraps providers, and newInstance
 * takes ready objects.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;
import com.valberex.architecture.component.user.repository.model.UserModel;
import com.valberex.architecture.component.user.repository.model.UserVehicleModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppPairVehicleUseCase_Factory implements Factory<AppPairVehicleUseCase> {
  private final Provider<UserModel> userModelProvider;

  private final Provider<UserVehicleModel> userVehicleModelProvider;

  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppPairVehicleUseCase_Factory(Provider<UserModel> userModelProvider,
      Provider<UserVehicleModel> userVehicleModelProvider,
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.userModelProvider = userModelProvider;
    this.userVehicleModelProvider = userVehicleModelProvider;
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppPairVehicleUseCase get() {
    // The two model providers are queried before the service and emitter, matching the constructor
    // order.
    return newInstance(userModelProvider.get(), userVehicleModelProvider.get(), valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppPairVehicleUseCase_Factory create(Provider<UserModel> userModelProvider,
      Provider<UserVehicleModel> userVehicleModelProvider,
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppPairVehicleUseCase_Factory(userModelProvider, userVehicleModelProvider, valberexServiceProvider, networkErrorEmitterProvider);
  }

  /**
   * Builds the use case directly from ready objects, with no provider lookups.
   */
  public static AppPairVehicleUseCase newInstance(UserModel userModel,
      UserVehicleModel userVehicleModel, ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppPairVehicleUseCase(userModel, userVehicleModel, valberexService, networkErrorEmitter);
  }
}
