/*
 * Supplies SignUpFormViewModel instances to Dagger from six providers, one per constructor
 * dependency. get() asks each provider for a value at call time and passes the values to
 * newInstance, which constructs a new object on every call. create is a static alternative to the
 * constructor, and newInstance also serves callers that already hold the six dependencies.
 */
package com.valberex.arch.fragment.signup.form;

import com.valberex.arch.usecase.AppLoginUseCase;
import com.valberex.arch.usecase.AppRegisterUseCase;
import com.valberex.arch.usecase.AppValidateEmailUseCase;
import com.valberex.arch.usecase.validator.ValidateEmailUseCase;
import com.valberex.arch.usecase.validator.ValidateIsMinorUseCase;
import com.valberex.arch.usecase.validator.ValidatePasswordUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignUpFormViewModel_Factory implements Factory<SignUpFormViewModel> {
  /**
   * Each provider field is read only in get(), so no provider is asked for anything until a view
   * model is requested.
   */
  private final Provider<ValidateEmailUseCase> validateEmailUseCaseProvider;

  private final Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider;

  private final Provider<ValidateIsMinorUseCase> validateIsMinorUseCaseProvider;

  private final Provider<AppRegisterUseCase> appRegisterUseCaseProvider;

  private final Provider<AppLoginUseCase> appLoginUseCaseProvider;

  private final Provider<AppValidateEmailUseCase> appValidateEmailUseCaseProvider;

  public SignUpFormViewModel_Factory(Provider<ValidateEmailUseCase> validateEmailUseCaseProvider,
      Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider,
      Provider<ValidateIsMinorUseCase> validateIsMinorUseCaseProvider,
      Provider<AppRegisterUseCase> appRegisterUseCaseProvider,
      Provider<AppLoginUseCase> appLoginUseCaseProvider,
      Provider<AppValidateEmailUseCase> appValidateEmailUseCaseProvider) {
    this.validateEmailUseCaseProvider = validateEmailUseCaseProvider;
    this.validatePasswordUseCaseProvider = validatePasswordUseCaseProvider;
    this.validateIsMinorUseCaseProvider = validateIsMinorUseCaseProvider;
    this.appRegisterUseCaseProvider = appRegisterUseCaseProvider;
    this.appLoginUseCaseProvider = appLoginUseCaseProvider;
    this.appValidateEmailUseCaseProvider = appValidateEmailUseCaseProvider;
  }

  @Override
  public SignUpFormViewModel get() {
    // Providers are queried in constructor order: email validation, password validation, minor
    // check, register, login, e-mail check. Whether a provider returns a shared or a fresh object
    // depends on its own scope, not on this class.
    return newInstance(validateEmailUseCaseProvider.get(), validatePasswordUseCaseProvider.get(), validateIsMinorUseCaseProvider.get(), appRegisterUseCaseProvider.get(), appLoginUseCaseProvider.get(), appValidateEmailUseCaseProvider.get());
  }

  /**
   * Same as the constructor; no provider is called here.
   */
  public static SignUpFormViewModel_Factory create(Provider<ValidateEmailUseCase> validateEmailUseCaseProvider,
      Provider<ValidatePasswordUseCase> validatePasswordUseCaseProvider,
      Provider<ValidateIsMinorUseCase> validateIsMinorUseCaseProvider,
      Provider<AppRegisterUseCase> appRegisterUseCaseProvider,
      Provider<AppLoginUseCase> appLoginUseCaseProvider,
      Provider<AppValidateEmailUseCase> appValidateEmailUseCaseProvider) {
    return new SignUpFormViewModel_Factory(validateEmailUseCaseProvider, validatePasswordUseCaseProvider, validateIsMinorUseCaseProvider, appRegisterUseCaseProvider, appLoginUseCaseProvider, appValidateEmailUseCaseProvider);
  }

  public static SignUpFormViewModel newInstance(ValidateEmailUseCase validateEmailUseCase,
      ValidatePasswordUseCase validatePasswordUseCase,
      ValidateIsMinorUseCase validateIsMinorUseCase,
      AppRegisterUseCase appRegisterUseCase,
      AppLoginUseCase appLoginUseCase,
      AppValidateEmailUseCase appValidateEmailUseCase) {
    // Argument order must match SignUpFormViewModel's constructor; the six use cases differ in
    // type, so a swap would fail to compile rather than misroute.
    return new SignUpFormViewModel(validateEmailUseCase, validatePasswordUseCase, validateIsMinorUseCase, appRegisterUseCase, appLoginUseCase, appValidateEmailUseCase);
  }
}
