/*
 * Supplies BluetoothConnectToModuleUseCase to Dagger by passing a Context from the held provider
 * to MigrationModule.INSTANCE.bluetoothConnectToModuleUseCase. The factory caches nothing, so how
 * often a use case is created depends on the module method and on any scoping applied around this
 * factory.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.arch.usecase.BluetoothConnectToModuleUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_BluetoothConnectToModuleUseCaseFactory
    implements Factory<BluetoothConnectToModuleUseCase> {
  private final Provider<Context> contextProvider;

  public MigrationModule_BluetoothConnectToModuleUseCaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothConnectToModuleUseCase get() {
    return bluetoothConnectToModuleUseCase(contextProvider.get());
  }

  public static MigrationModule_BluetoothConnectToModuleUseCaseFactory create(
      Provider<Context> contextProvider) {
    return new MigrationModule_BluetoothConnectToModuleUseCaseFactory(contextProvider);
  }

  public static BluetoothConnectToModuleUseCase bluetoothConnectToModuleUseCase(Context context) {
    // checkNotNullFromProvides turns a null return into a NullPointerException at the point of
    // injection.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.bluetoothConnectToModuleUseCase(context));
  }
}
