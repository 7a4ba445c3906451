/*
 * Dagger factory for BluetoothScanForModulesUseCase, which depends only on a CMBTWrapper. Each
 * get() reads the provider once and wraps the result in a new use case.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothScanForModulesUseCase_Factory implements Factory<BluetoothScanForModulesUseCase> {
  private final Provider<CMBTWrapper> cmbtWrapperProvider;

  public BluetoothScanForModulesUseCase_Factory(Provider<CMBTWrapper> cmbtWrapperProvider) {
    this.cmbtWrapperProvider = cmbtWrapperProvider;
  }

  @Override
  public BluetoothScanForModulesUseCase get() {
    return newInstance(cmbtWrapperProvider.get());
  }

  public static BluetoothScanForModulesUseCase_Factory create(Provider<CMBTWrapper> cmbtWrapperProvider) {
    return new BluetoothScanForModulesUseCase_Factory(cmbtWrapperProvider);
  }

  /**
   * Direct construction path behind get(), usable whenever a CMBTWrapper is already at hand.
   */
  public static BluetoothScanForModulesUseCase newInstance(CMBTWrapper cmbtWrapper) {
    return new BluetoothScanForModulesUseCase(cmbtWrapper);
  }
}
