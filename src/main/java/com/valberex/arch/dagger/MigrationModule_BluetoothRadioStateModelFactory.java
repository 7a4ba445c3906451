/*
 * Delivers a BluetoothRadioStateModel to Dagger: each get call resolves a Context and asks
 * MigrationModule.INSTANCE for the model through the static bluetoothRadioStateModel method.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.standinModels.BluetoothRadioStateModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_BluetoothRadioStateModelFactory
    implements Factory<BluetoothRadioStateModel> {
  /**
   * The sole input; the Context it yields is used for one call and not kept.
   */
  private final Provider<Context> contextProvider;

  public MigrationModule_BluetoothRadioStateModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothRadioStateModel get() {
    return bluetoothRadioStateModel(contextProvider.get());
  }

  public static MigrationModule_BluetoothRadioStateModelFactory create(
      Provider<Context> contextProvider) {
    return new MigrationModule_BluetoothRadioStateModelFactory(contextProvider);
  }

  public static BluetoothRadioStateModel bluetoothRadioStateModel(Context context) {
    // A null from the module throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.bluetoothRadioStateModel(context));
  }
}
