/*
 * Supplies StmVersionUseCase instances to Dagger from two providers, one for the Bluetooth
 * connection-state use case and one for CMBTAccess. get() resolves both and forwards them to
 * newInstance, and create() wraps a pair of providers in a new factory.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StmVersionUseCase_Factory implements Factory<StmVersionUseCase> {
  private final Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider;

  private final Provider<CMBTAccess> cmbtAccessProvider;

  public StmVersionUseCase_Factory(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    this.bluetoothObserveModuleConnectionStateUseCaseProvider = bluetoothObserveModuleConnectionStateUseCaseProvider;
    this.cmbtAccessProvider = cmbtAccessProvider;
  }

  @Override
  public StmVersionUseCase get() {
    // Arguments are resolved in constructor order, connection-state use case first and then
    // CMBTAccess, and both providers are queried again on every call.
    return newInstance(bluetoothObserveModuleConnectionStateUseCaseProvider.get(), cmbtAccessProvider.get());
  }

  public static StmVersionUseCase_Factory create(
      Provider<BluetoothObserveModuleConnectionStateUseCase> bluetoothObserveModuleConnectionStateUseCaseProvider,
      Provider<CMBTAccess> cmbtAccessProvider) {
    return new StmVersionUseCase_Factory(bluetoothObserveModuleConnectionStateUseCaseProvider, cmbtAccessProvider);
  }

  /**
   * Static, so callers that already hold both dependencies can build the use case without
   * providers.
   */
  public static StmVersionUseCase newInstance(
      BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase,
      CMBTAccess cmbtAccess) {
    return new StmVersionUseCase(bluetoothObserveModuleConnectionStateUseCase, cmbtAccess);
  }
}
