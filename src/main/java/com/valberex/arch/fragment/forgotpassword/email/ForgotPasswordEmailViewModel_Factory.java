/*
 * Builds ForgotPasswordEmailViewModel objects for injection from two stored providers. The
 * constructor or create keeps the providers, and each get call asks both providers for a value and
 * hands them to newInstance, which calls the view model constructor.
 */
package com.valberex.arch.fragment.forgotpassword.email;

import com.valberex.arch.usecase.AppResetPasswordUseCase;
import com.valberex.arch.usecase.validator.ValidateEmailUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgotPasswordEmailViewModel_Factory implements Factory<ForgotPasswordEmailViewModel> {
  private final Provider<ValidateEmailUseCase> validateEmailUseCaseProvider;

  private final Provider<AppResetPasswordUseCase> appResetPasswordUseCaseProvider;

  public ForgotPasswordEmailViewModel_Factory(
      Provider<ValidateEmailUseCase> validateEmailUseCaseProvider,
      Provider<AppResetPasswordUseCase> appResetPasswordUseCaseProvider) {
    this.validateEmailUseCaseProvider = validateEmailUseCaseProvider;
    this.appResetPasswordUseCaseProvider = appResetPasswordUseCaseProvider;
  }

  @Override
  public ForgotPasswordEmailViewModel get() {
    // Providers are asked in constructor-parameter order, email validator first. The factory keeps
    // no reference to the view model it returns.
    return newInstance(validateEmailUseCaseProvider.get(), appResetPasswordUseCaseProvider.get());
  }

  public static ForgotPasswordEmailViewModel_Factory create(
      Provider<ValidateEmailUseCase> validateEmailUseCaseProvider,
      Provider<AppResetPasswordUseCase> appResetPasswordUseCaseProvider) {
    return new ForgotPasswordEmailViewModel_Factory(validateEmailUseCaseProvider, appResetPasswordUseCaseProvider);
  }

  /**
   * Static, so code that already holds both use cases can build the view model without a factory
   * or providers.
   */
  public static ForgotPasswordEmailViewModel newInstance(
      ValidateEmailUseCase validateEmailUseCase,
      AppResetPasswordUseCase appResetPasswordUseCase) {
    return new ForgotPasswordEmailViewModel(validateEmailUseCase, appResetPasswordUseCase);
  }
}
