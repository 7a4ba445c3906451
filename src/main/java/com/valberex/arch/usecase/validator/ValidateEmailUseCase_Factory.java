/*
 * Dagger factory for ValidateEmailUseCase, which takes no dependencies: get() builds a new
 * instance on every call, while create() returns one shared factory held lazily in InstanceHolder.
 */
package com.valberex.arch.usecase.validator;

import dagger.internal.Factory;

public final class ValidateEmailUseCase_Factory implements Factory<ValidateEmailUseCase> {
  @Override
  public ValidateEmailUseCase get() {
    return newInstance();
  }

  public static ValidateEmailUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ValidateEmailUseCase newInstance() {
    return new ValidateEmailUseCase();
  }

  private static final class InstanceHolder {
    private static final ValidateEmailUseCase_Factory INSTANCE = new ValidateEmailUseCase_Factory();
  }
}
