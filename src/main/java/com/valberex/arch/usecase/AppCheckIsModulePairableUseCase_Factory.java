/*
 * Dagger factory that builds AppCheckIsModulePairableUseCase from a service provider and a
 * network-error-emitter provider. Each get call pulls one value from each provider and passes them
 * to newInstance, and keeps nothing itself, so any sharing of instances depends on the providers.
 * create is for wiring code that holds providers, and newInstance is for code that holds ready
 * objects.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppCheckIsModulePairableUseCase_Factory implements Factory<AppCheckIsModulePairableUseCase> {
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppCheckIsModulePairableUseCase_Factory(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppCheckIsModulePairableUseCase get() {
    // Dependencies are fetched in constructor order, service first and then emitter.
    return newInstance(valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppCheckIsModulePairableUseCase_Factory create(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppCheckIsModulePairableUseCase_Factory(valberexServiceProvider, networkErrorEmitterProvider);
  }

  public static AppCheckIsModulePairableUseCase newInstance(ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppCheckIsModulePairableUseCase(valberexService, networkErrorEmitter);
  }
}
