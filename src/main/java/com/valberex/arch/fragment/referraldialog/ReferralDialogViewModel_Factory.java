/*
 * Supplies ReferralDialogViewModel instances. It stores a provider of ValidateReferralKeyUseCase,
 * and each get() asks that provider for a value and builds a new view model with it through
 * newInstance.
 */
package com.valberex.arch.fragment.referraldialog;

import com.valberex.arch.usecase.validator.ValidateReferralKeyUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReferralDialogViewModel_Factory implements Factory<ReferralDialogViewModel> {
  private final Provider<ValidateReferralKeyUseCase> validateReferralKeyUseCaseProvider;

  public ReferralDialogViewModel_Factory(Provider<ValidateReferralKeyUseCase> validateReferralKeyUseCaseProvider) {
    this.validateReferralKeyUseCaseProvider = validateReferralKeyUseCaseProvider;
  }

  @Override
  public ReferralDialogViewModel get() {
    return newInstance(validateReferralKeyUseCaseProvider.get());
  }

  /**
   * Equivalent to the constructor; the provider is not queried until get().
   */
  public static ReferralDialogViewModel_Factory create(Provider<ValidateReferralKeyUseCase> validateReferralKeyUseCaseProvider) {
    return new ReferralDialogViewModel_Factory(validateReferralKeyUseCaseProvider);
  }

  /**
   * Builds the view model directly from a use case already at hand.
   */
  public static ReferralDialogViewModel newInstance(ValidateReferralKeyUseCase validateReferralKeyUseCase) {
    return new ReferralDialogViewModel(validateReferralKeyUseCase);
  }
}
