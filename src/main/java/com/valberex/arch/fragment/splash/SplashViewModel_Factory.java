/*
 * Supplies SplashViewModel instances: get() fetches an ObserveUserUseCase from its provider on
 * each call and builds a new view model with it through newInstance.
 */
package com.valberex.arch.fragment.splash;

import com.valberex.arch.usecase.ObserveUserUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<ObserveUserUseCase> observeUserUseCaseProvider;

  public SplashViewModel_Factory(Provider<ObserveUserUseCase> observeUserUseCaseProvider) {
    this.observeUserUseCaseProvider = observeUserUseCaseProvider;
  }

  @Override
  public SplashViewModel get() {
    // The provider is asked anew on every get(), so whether the use case is shared depends on its
    // scope.
    return newInstance(observeUserUseCaseProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<ObserveUserUseCase> observeUserUseCaseProvider) {
    return new SplashViewModel_Factory(observeUserUseCaseProvider);
  }

  public static SplashViewModel newInstance(ObserveUserUseCase observeUserUseCase) {
    return new SplashViewModel(observeUserUseCase);
  }
}
