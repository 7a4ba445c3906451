/*
 * Dagger factory for AppResetPasswordResetUseCase, which needs a backend service and a
 * network-error emitter. get resolves both providers when called and passes the values to
 * newInstance. No built use case is cached here, so reuse depends on the providers. create builds
 * the factory from providers, and newInstance builds the use case from ready objects.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppResetPasswordResetUseCase_Factory implements Factory<AppResetPasswordResetUseCase> {
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppResetPasswordResetUseCase_Factory(Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppResetPasswordResetUseCase get() {
    // The service is obtained before the emitter, in constructor order.
    return newInstance(valberexServiceProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppResetPasswordResetUseCase_Factory create(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppResetPasswordResetUseCase_Factory(valberexServiceProvider, networkErrorEmitterProvider);
  }

  public static AppResetPasswordResetUseCase newInstance(ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppResetPasswordResetUseCase(valberexService, networkErrorEmitter);
  }
}
