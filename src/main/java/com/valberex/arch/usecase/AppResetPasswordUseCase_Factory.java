/*
 * Dagger factory for AppResetPasswordUseCase, taking a backend service and a network-error
 * emitter. Each get call resolves both providers and forwards the values to newInstance. The
 * factory keeps only the providers, never a built use case. create builds the factory from
 * providers, and newInstance skips providers entirely.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppResetPasswordUseCase_Factory implements Factory<AppResetPasswordUseCase> {
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppResetPasswordUseCase_Factory(Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppResetPasswordUseCase get() {
    // A provider that throws stops construction before the use case exists.
    return newInstance(valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppResetPasswordUseCase_Factory create(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppResetPasswordUseCase_Factory(valberexServiceProvider, networkErrorEmitterProvider);
  }

  public static AppResetPasswordUseCase newInstance(ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppResetPasswordUseCase(valberexService, networkErrorEmitter);
  }
}
