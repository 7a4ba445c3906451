/*
 * Supplies ValidatePasswordUseCase to Dagger without dependencies: create() hands back the one
 * factory InstanceHolder makes on first access, and get() delegates to newInstance for a new use
 * case each time.
 */
package com.valberex.arch.usecase.validator;

import dagger.internal.Factory;

public final class ValidatePasswordUseCase_Factory implements Factory<ValidatePasswordUseCase> {
  @Override
  public ValidatePasswordUseCase get() {
    return newInstance();
  }

  public static ValidatePasswordUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ValidatePasswordUseCase newInstance() {
    return new ValidatePasswordUseCase();
  }

  private static final class InstanceHolder {
    private static final ValidatePasswordUseCase_Factory INSTANCE = new ValidatePasswordUseCase_Factory();
  }
}
