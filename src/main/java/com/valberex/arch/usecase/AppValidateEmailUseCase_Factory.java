/*
 * Dagger factory for AppValidateEmailUseCase, built from a backend service and a network-error
 * emitter. Each get call resolves both providers and hands the values to newInstance. Only the
 * providers are stored, so any reuse of dependencies depends on them. create makes the factory
 * from providers, and newInstance builds the use case from ready objects.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppValidateEmailUseCase_Factory implements Factory<AppValidateEmailUseCase> {
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppValidateEmailUseCase_Factory(Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppValidateEmailUseCase get() {
    // Both dependencies are resolved anew on every call, in constructor order.
    return newInstance(valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppValidateEmailUseCase_Factory create(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppValidateEmailUseCase_Factory(valberexServiceProvider, networkErrorEmitterProvider);
  }

  public static AppValidateEmailUseCase newInstance(ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppValidateEmailUseCase(valberexService, networkErrorEmitter);
  }
}
