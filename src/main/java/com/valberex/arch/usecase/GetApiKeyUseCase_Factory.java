/*
 * Dagger factory for GetApiKeyUseCase, whose only dependency is an ApiKeyModel. get() obtains the
 * model from its provider and constructs a new use case around it on each call.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.component.shared.model.ApiKeyModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetApiKeyUseCase_Factory implements Factory<GetApiKeyUseCase> {
  private final Provider<ApiKeyModel> apiKeyModelProvider;

  public GetApiKeyUseCase_Factory(Provider<ApiKeyModel> apiKeyModelProvider) {
    this.apiKeyModelProvider = apiKeyModelProvider;
  }

  @Override
  public GetApiKeyUseCase get() {
    return newInstance(apiKeyModelProvider.get());
  }

  public static GetApiKeyUseCase_Factory create(Provider<ApiKeyModel> apiKeyModelProvider) {
    return new GetApiKeyUseCase_Factory(apiKeyModelProvider);
  }

  /**
   * Direct construction path that get() delegates to.
   */
  public static GetApiKeyUseCase newInstance(ApiKeyModel apiKeyModel) {
    return new GetApiKeyUseCase(apiKeyModel);
  }
}
