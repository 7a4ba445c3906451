/*
 * Dagger factory for AppRegisterUseCase, built from a backend service and a network-error emitter.
 * get fetches both from their providers on each call and forwards them to newInstance. The factory
 * holds only the providers and never a built use case. create and newInstance are the static entry
 * points for provider-based and direct construction.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRegisterUseCase_Factory implements Factory<AppRegisterUseCase> {
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppRegisterUseCase_Factory(Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppRegisterUseCase get() {
    // Each call yields a separately constructed use case from the providers' current values.
    return newInstance(valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppRegisterUseCase_Factory create(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppRegisterUseCase_Factory(valberexServiceProvider, networkErrorEmitterProvider);
  }

  public static AppRegisterUseCase newInstance(ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppRegisterUseCase(valberexService, networkErrorEmitter);
  }
}
