/*
 * Dagger factory for WelcomeViewModel: it holds a provider of GetApiKeyUseCase, and each get()
 * fetches a use case from that provider and passes it through newInstance, which returns a new
 * view model.
 */
package com.valberex.arch.fragment.welcome;

import com.valberex.arch.usecase.GetApiKeyUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WelcomeViewModel_Factory implements Factory<WelcomeViewModel> {
  private final Provider<GetApiKeyUseCase> getApiKeyUseCaseProvider;

  public WelcomeViewModel_Factory(Provider<GetApiKeyUseCase> getApiKeyUseCaseProvider) {
    this.getApiKeyUseCaseProvider = getApiKeyUseCaseProvider;
  }

  @Override
  public WelcomeViewModel get() {
    // The provider is queried on every get(), so the provider decides whether view models share
    // one use case.
    return newInstance(getApiKeyUseCaseProvider.get());
  }

  public static WelcomeViewModel_Factory create(Provider<GetApiKeyUseCase> getApiKeyUseCaseProvider) {
    return new WelcomeViewModel_Factory(getApiKeyUseCaseProvider);
  }

  /**
   * Builds directly from a use case that is already at hand, without a provider.
   */
  public static WelcomeViewModel newInstance(GetApiKeyUseCase getApiKeyUseCase) {
    return new WelcomeViewModel(getApiKeyUseCase);
  }
}
