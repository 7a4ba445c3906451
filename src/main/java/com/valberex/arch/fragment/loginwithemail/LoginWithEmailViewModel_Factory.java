/*
 * Builds LoginWithEmailViewModel objects for injection from three stored providers. The
 * constructor or create keeps the providers, and each get call asks all three for a value in turn
 * (email validator, password validator, login use case) and hands them to newInstance, which calls
 * the view model's constructor.
 */
package com.valberex.arch.fragment.loginwithemail;

import com.valberex.arch.usecase.AppLoginUseCase;
import com.valberex.arch.usecase.validator.ValidateEmailUseCase;
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginWithEmailViewModel_Factory implements Factory<LoginWithEmailViewModel> {
  private final Provider<ValidateEmailUseCase> validateEmailUseCaseProvider;

  private final Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider;

  private final Provider<AppLoginUseCase> appLoginUseCaseProvider;

  public LoginWithEmailViewModel_Factory(
      Provider<ValidateEmailUseCase> validateEmailUseCaseProvider,
      Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider,
      Provider<AppLoginUseCase> appLoginUseCaseProvider) {
    this.validateEmailUseCaseProvider = validateEmailUseCaseProvider;
    this.validatePasswordUseCaseProvider = validatePasswordUseCaseProvider;
    this.appLoginUseCaseProvider = appLoginUseCaseProvider;
  }

  @Override
  public LoginWithEmailViewModel get() {
    // Argument order here must match newInstance and the view model constructor. The two
    // validators share a supertype only by name, so swapping them would not compile only if their
    // types differ.
    return newInstance(validateEmailUseCaseProvider.get(), validatePasswordUseCaseProvider.get(), appLoginUseCaseProvider.get());
  }

  public static LoginWithEmailViewModel_Factory create(
      Provider<ValidateEmailUseCase> validateEmailUseCaseProvider,
      Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider,
      Provider<AppLoginUseCase> appLoginUseCaseProvider) {
    return new LoginWithEmailViewModel_Factory(validateEmailUseCaseProvider, validatePasswordUseCaseProvider, appLoginUseCaseProvider);
  }

  /**
   * Static, so code that already holds the three use cases can build the view model without
   * providers. Nothing is cached: two calls give two separate view models.
   */
  public static LoginWithEmailViewModel newInstance(ValidateEmailUseCase validateEmailUseCase,
      ValidatePasswordUseCase validatePasswordUseCase, AppLoginUseCase appLoginUseCase) {
    return new LoginWithEmailViewModel(validateEmailUseCase, validatePasswordUseCase, appLoginUseCase);
  }
}
