/*
 * Dagger factory with no dependencies: create() returns the lazily made InstanceHolder singleton,
 * and every get() call returns a new ValidatePinUseCase through newInstance.
 */
package com.valberex.arch.usecase.validator;

import dagger.internal.Factory;

public final class ValidatePinUseCase_Factory implements Factory<ValidatePinUseCase> {
  @Override
  public ValidatePinUseCase get() {
    return newInstance();
  }

  public static ValidatePinUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ValidatePinUseCase newInstance() {
    return new ValidatePinUseCase();
  }

  private static final class InstanceHolder {
    private static final ValidatePinUseCase_Factory INSTANCE = new ValidatePinUseCase_Factory();
  }
}
