/*
 * Dagger factory for AppResetPasswordValidatePinUseCase, assembled from a backend service and a
 * network-error emitter. get asks each provider for a value at call time and passes both to
 * newInstance, storing nothing itself, so each call constructs a new use case. create is the
 * static way to make the factory from providers, and newInstance is for callers that already hold
 * both objects.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppResetPasswordValidatePinUseCase_Factory implements Factory<AppResetPasswordValidatePinUseCase> {
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppResetPasswordValidatePinUseCase_Factory(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppResetPasswordValidatePinUseCase get() {
    // Arguments follow the constructor order: service, then emitter.
    return newInstance(valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppResetPasswordValidatePinUseCase_Factory create(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppResetPasswordValidatePinUseCase_Factory(valberexServiceProvider, networkErrorEmitterProvider);
  }

  public static AppResetPasswordValidatePinUseCase newInstance(ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppResetPasswordValidatePinUseCase(valberexService, networkErrorEmitter);
  }
}
