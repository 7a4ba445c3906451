/*
 * Dagger factory for BluetoothDisconnectFromModuleUseCase, whose only dependency is a CMBTWrapper.
 * get() takes one wrapper from the provider and constructs a new use case around it on every call.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothDisconnectFromModuleUseCase_Factory implements Factory<BluetoothDisconnectFromModuleUseCase> {
  private final Provider<CMBTWrapper> cmbtWrapperProvider;

  public BluetoothDisconnectFromModuleUseCase_Factory(Provider<CMBTWrapper> cmbtWrapperProvider) {
    this.cmbtWrapperProvider = cmbtWrapperProvider;
  }

  @Override
  public BluetoothDisconnectFromModuleUseCase get() {
    return newInstance(cmbtWrapperProvider.get());
  }

  public static BluetoothDisconnectFromModuleUseCase_Factory create(Provider<CMBTWrapper> cmbtWrapperProvider) {
    return new BluetoothDisconnectFromModuleUseCase_Factory(cmbtWrapperProvider);
  }

  /**
   * Direct construction path that get() uses; callers that already hold a CMBTWrapper can call it
   * without a provider.
   */
  public static BluetoothDisconnectFromModuleUseCase newInstance(CMBTWrapper cmbtWrapper) {
    return new BluetoothDisconnectFromModuleUseCase(cmbtWrapper);
  }
}
