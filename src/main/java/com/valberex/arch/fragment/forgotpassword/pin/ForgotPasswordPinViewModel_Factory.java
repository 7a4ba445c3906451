/*
 * Builds ForgotPasswordPinViewModel objects for injection from two stored providers. The
 * constructor or create keeps the providers, and each get call asks both providers for a value and
 * hands them to newInstance, which calls the view model's constructor directly.
 */
package com.valberex.arch.fragment.forgotpassword.pin;

import com.valberex.arch.usecase.AppResetPasswordValidatePinUseCase;
import com.valberex.arch.usecase.validator.ValidatePinUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgotPasswordPinViewModel_Factory implements Factory<ForgotPasswordPinViewModel> {
  private final Provider<ValidatePinUseCase> validatePinUseCaseProvider;

  private final Provider<AppResetPasswordValidatePinUseCase> appResetPasswordValidatePinUseCaseProvider;

  public ForgotPasswordPinViewModel_Factory(
      Provider<ValidatePinUseCase> validatePinUseCaseProvider,
      Provider<AppResetPasswordValidatePinUseCase> appResetPasswordValidatePinUseCaseProvider) {
    this.validatePinUseCaseProvider = validatePinUseCaseProvider;
    this.appResetPasswordValidatePinUseCaseProvider = appResetPasswordValidatePinUseCaseProvider;
  }

  @Override
  public ForgotPasswordPinViewModel get() {
    // The PIN validator is fetched before the reset-PIN use case, matching the order of the view
    // model constructor parameters. Nothing is cached, so each get call builds a separate view
    // model.
    return newInstance(validatePinUseCaseProvider.get(), appResetPasswordValidatePinUseCaseProvider.get());
  }

  public static ForgotPasswordPinViewModel_Factory create(
      Provider<ValidatePinUseCase> validatePinUseCaseProvider,
      Provider<AppResetPasswordValidatePinUseCase> appResetPasswordValidatePinUseCaseProvider) {
    return new ForgotPasswordPinViewModel_Factory(validatePinUseCaseProvider, appResetPasswordValidatePinUseCaseProvider);
  }

  /**
   * Static, so code that already holds both use cases can build the view model without going
   * through providers.
   */
  public static ForgotPasswordPinViewModel newInstance(ValidatePinUseCase validatePinUseCase,
      AppResetPasswordValidatePinUseCase appResetPasswordValidatePinUseCase) {
    return new ForgotPasswordPinViewModel(validatePinUseCase, appResetPasswordValidatePinUseCase);
  }
}
