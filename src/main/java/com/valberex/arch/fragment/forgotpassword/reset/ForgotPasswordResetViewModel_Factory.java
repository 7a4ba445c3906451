/*
 * Builds ForgotPasswordResetViewModel objects for injection from two stored providers. The
 * constructor or create keeps the providers, and each get call asks both providers for a value and
 * hands them to newInstance, which calls the view model's constructor directly.
 */
package com.valberex.arch.fragment.forgotpassword.reset;

import com.valberex.arch.usecase.AppResetPasswordResetUseCase;
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgotPasswordResetViewModel_Factory implements Factory<ForgotPasswordResetViewModel> {
  private final Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider;

  private final Provider<AppResetPasswordResetUseCase> appResetPasswordResetUseCaseProvider;

  public ForgotPasswordResetViewModel_Factory(
      Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider,
      Provider<AppResetPasswordResetUseCase> appResetPasswordResetUseCaseProvider) {
    this.validatePasswordUseCaseProvider = validatePasswordUseCaseProvider;
    this.appResetPasswordResetUseCaseProvider = appResetPasswordResetUseCaseProvider;
  }

  @Override
  public ForgotPasswordResetViewModel get() {
    // The password validator is fetched before the reset use case, matching the order of the view
    // model constructor parameters. Nothing is cached, so each get call builds a separate view
    // model.
    return newInstance(validatePasswordUseCaseProvider.get(), appResetPasswordResetUseCaseProvider.get());
  }

  public static ForgotPasswordResetViewModel_Factory create(
      Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider,
      Provider<AppResetPasswordResetUseCase> appResetPasswordResetUseCaseProvider) {
    return new ForgotPasswordResetViewModel_Factory(validatePasswordUseCaseProvider, appResetPasswordResetUseCaseProvider);
  }

  /**
   * Static, so code that already holds both use cases can build the view model without going
   * through providers.
   */
  public static ForgotPasswordResetViewModel newInstance(
      ValidatePasswordUseCase validatePasswordUseCase,
      AppResetPasswordResetUseCase appResetPasswordResetUseCase) {
    return new ForgotPasswordResetViewModel(validatePasswordUseCase, appResetPasswordResetUseCase);
  }
}
