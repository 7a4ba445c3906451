/*
 * Supplies ValidateIsMinorUseCase objects for Dagger; since the use case needs no arguments, one
 * factory held by InstanceHolder serves every create() call, and each get() constructs a fresh
 * object.
 */
package com.valberex.arch.usecase.validator;

import dagger.internal.Factory;

public final class ValidateIsMinorUseCase_Factory implements Factory<ValidateIsMinorUseCase> {
  @Override
  public ValidateIsMinorUseCase get() {
    return newInstance();
  }

  public static ValidateIsMinorUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ValidateIsMinorUseCase newInstance() {
    return new ValidateIsMinorUseCase();
  }

  private static final class InstanceHolder {
    private static final ValidateIsMinorUseCase_Factory INSTANCE = new ValidateIsMinorUseCase_Factory();
  }
}
