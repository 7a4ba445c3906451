/*
 * Resolves BluetoothObserveModuleConnectionStateUseCase for Dagger. get fetches a Context on each
 * call and forwards it to the static method, which asks MigrationModule.INSTANCE for the use case.
 * The static form lets callers that already hold a Context skip the provider.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.arch.usecase.BluetoothObserveModuleConnectionStateUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_BluetoothObserveModuleConnectionStateUseCaseFactory
    implements Factory<BluetoothObserveModuleConnectionStateUseCase> {
  private final Provider<Context> contextProvider;

  public MigrationModule_BluetoothObserveModuleConnectionStateUseCaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothObserveModuleConnectionStateUseCase get() {
    // The context is fetched per call rather than stored, so the factory keeps no reference to it
    // between calls.
    return bluetoothObserveModuleConnectionStateUseCase(contextProvider.get());
  }

  public static MigrationModule_BluetoothObserveModuleConnectionStateUseCaseFactory create(
      Provider<Context> contextProvider) {
    return new MigrationModule_BluetoothObserveModuleConnectionStateUseCaseFactory(contextProvider);
  }

  public static BluetoothObserveModuleConnectionStateUseCase bluetoothObserveModuleConnectionStateUseCase(
      Context context) {
    // A null from the module becomes a NullPointerException rather than an injected null.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.bluetoothObserveModuleConnectionStateUseCase(context));
  }
}
