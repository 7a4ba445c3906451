/*
 * Supplies SupportViewModel instances. Each get() takes a SupportEmailUseCase from the provider
 * and passes it to newInstance, which constructs a new view model.
 */
package com.valberex.arch.fragment.support;

import com.valberex.arch.usecase.SupportEmailUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SupportViewModel_Factory implements Factory<SupportViewModel> {
  private final Provider<SupportEmailUseCase> supportEmailUseCaseProvider;

  public SupportViewModel_Factory(Provider<SupportEmailUseCase> supportEmailUseCaseProvider) {
    this.supportEmailUseCaseProvider = supportEmailUseCaseProvider;
  }

  @Override
  public SupportViewModel get() {
    return newInstance(supportEmailUseCaseProvider.get());
  }

  /**
   * Builds the factory only; the provider is not queried until get() is called.
   */
  public static SupportViewModel_Factory create(Provider<SupportEmailUseCase> supportEmailUseCaseProvider) {
    return new SupportViewModel_Factory(supportEmailUseCaseProvider);
  }

  public static SupportViewModel newInstance(SupportEmailUseCase supportEmailUseCase) {
    return new SupportViewModel(supportEmailUseCase);
  }
}
