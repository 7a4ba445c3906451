/*
 * Creates an AuthenticationViewModel from a login use case and a register use case, each taken
 * from its own provider. get() is the path the injector uses, and newInstance lets a caller pass
 * both use cases directly.
 */
package com.valberex.arch.fragment.authentication;

import com.valberex.arch.usecase.AppLoginUseCase;
import com.valberex.arch.usecase.AppRegisterUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticationViewModel_Factory implements Factory<AuthenticationViewModel> {
  private final Provider<AppLoginUseCase> appLoginUseCaseProvider;
  private final Provider<AppRegisterUseCase> appRegisterUseCaseProvider;

  public AuthenticationViewModel_Factory(Provider<AppLoginUseCase> appLoginUseCaseProvider,
      Provider<AppRegisterUseCase> appRegisterUseCaseProvider) {
    this.appLoginUseCaseProvider = appLoginUseCaseProvider;
    this.appRegisterUseCaseProvider = appRegisterUseCaseProvider;
  }

  @Override
  public AuthenticationViewModel get() {
    // The providers are asked afresh on every call, login first and then register, and the
    // constructor receives them in that same order. Nothing is cached, so repeated calls give
    // separate view models.
    return newInstance(appLoginUseCaseProvider.get(), appRegisterUseCaseProvider.get());
  }

  public static AuthenticationViewModel_Factory create(Provider<AppLoginUseCase> appLoginUseCaseProvider,
      Provider<AppRegisterUseCase> appRegisterUseCaseProvider) {
    return new AuthenticationViewModel_Factory(appLoginUseCaseProvider, appRegisterUseCaseProvider);
  }

  public static AuthenticationViewModel newInstance(AppLoginUseCase appLoginUseCase,
      AppRegisterUseCase appRegisterUseCase) {
    return new AuthenticationViewModel(appLoginUseCase, appRegisterUseCase);
  }
}
