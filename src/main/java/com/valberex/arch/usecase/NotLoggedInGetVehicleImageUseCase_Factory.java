/*
 * Wires a vehicle-image use case to three dependencies through Dagger's Factory contract. The
 * constructor or create() stores three providers, get() resolves them in the order context model,
 * service, error emitter, and newInstance runs the use case constructor with them.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;
import com.valberex.architecture.component.network.model.UserApiContextModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds NotLoggedInGetVehicleImageUseCase from the user API context model, ValberexService and
 * NetworkErrorEmitter. Nothing is cached here, so each get() yields a fresh use case.
 */
public final class NotLoggedInGetVehicleImageUseCase_Factory implements Factory<NotLoggedInGetVehicleImageUseCase> {
  private final Provider<UserApiContextModel> userApiContextModelProvider;

  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  /**
   * create() is a static equivalent of this constructor; both only store the providers, so no
   * dependency is resolved until get().
   */
  public NotLoggedInGetVehicleImageUseCase_Factory(
      Provider<UserApiContextModel> userApiContextModelProvider,
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.userApiContextModelProvider = userApiContextModelProvider;
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  /**
   * All three providers are read again on every call, so a provider that returns a new object per
   * call gives each use case its own copy.
   */
  @Override
  public NotLoggedInGetVehicleImageUseCase get() {
    return newInstance(userApiContextModelProvider.get(), valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static NotLoggedInGetVehicleImageUseCase_Factory create(
      Provider<UserApiContextModel> userApiContextModelProvider,
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new NotLoggedInGetVehicleImageUseCase_Factory(userApiContextModelProvider, valberexServiceProvider, networkErrorEmitterProvider);
  }

  /**
   * Used by get(), and also callable directly when the three dependencies already exist; the
   * argument order matches the use case constructor.
   */
  public static NotLoggedInGetVehicleImageUseCase newInstance(UserApiContextModel userApiContextModel,
      ValberexService valberexService, NetworkErrorEmitter networkErrorEmitter) {
    return new NotLoggedInGetVehicleImageUseCase(userApiContextModel, valberexService, networkErrorEmitter);
  }
}
