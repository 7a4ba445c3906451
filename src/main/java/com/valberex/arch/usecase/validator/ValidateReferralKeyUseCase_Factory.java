/*
 * Dagger factory for ValidateReferralKeyUseCase, which needs the service, a network error emitter,
 * the shared preferences manager and an API key model. The factory keeps one Provider per
 * dependency and resolves them only when get() is called. It then passes the four values to the
 * constructor through newInstance.
 */
package com.valberex.arch.usecase.validator;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;
import com.valberex.arch.repository.SharedPreferencesManager;
import com.valberex.architecture.component.shared.model.ApiKeyModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ValidateReferralKeyUseCase_Factory implements Factory<ValidateReferralKeyUseCase> {
  /**
   * Each provider is held rather than its value, so the scoping of each provider decides whether
   * get() receives shared or new dependencies.
   */
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  private final Provider<SharedPreferencesManager> sharedPreferencesManagerProvider;

  private final Provider<ApiKeyModel> apiKeyModelProvider;

  public ValidateReferralKeyUseCase_Factory(Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ApiKeyModel> apiKeyModelProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
    this.sharedPreferencesManagerProvider = sharedPreferencesManagerProvider;
    this.apiKeyModelProvider = apiKeyModelProvider;
  }

  @Override
  public ValidateReferralKeyUseCase get() {
    // Calls each provider once per get(), in constructor argument order; if a provider throws,
    // construction stops before the use case exists.
    return newInstance(valberexServiceProvider.get(), networkErrorEmitterProvider.get(), sharedPreferencesManagerProvider.get(), apiKeyModelProvider.get());
  }

  public static ValidateReferralKeyUseCase_Factory create(
      Provider<ValberexService> valberexServiceProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider,
      Provider<SharedPreferencesManager> sharedPreferencesManagerProvider,
      Provider<ApiKeyModel> apiKeyModelProvider) {
    // Unlike the dependency-free factories, this builds a new factory on every call instead of
    // returning a shared instance.
    return new ValidateReferralKeyUseCase_Factory(valberexServiceProvider, networkErrorEmitterProvider, sharedPreferencesManagerProvider, apiKeyModelProvider);
  }

  public static ValidateReferralKeyUseCase newInstance(ValberexService valberexService,
      NetworkErrorEmitter networkErrorEmitter,
      SharedPreferencesManager sharedPreferencesManager, ApiKeyModel apiKeyModel) {
    return new ValidateReferralKeyUseCase(valberexService, networkErrorEmitter, sharedPreferencesManager, apiKeyModel);
  }
}
