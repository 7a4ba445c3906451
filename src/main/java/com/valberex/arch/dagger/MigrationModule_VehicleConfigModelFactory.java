/*
 * Supplies VehicleConfigModel to Dagger by resolving a Context and calling
 * MigrationModule.INSTANCE.VehicleConfigModel with it.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.standinModels.VehicleConfigModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_VehicleConfigModelFactory
    implements Factory<VehicleConfigModel> {
  private final Provider<Context> contextProvider;

  public MigrationModule_VehicleConfigModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VehicleConfigModel get() {
    // VehicleConfigModel here is this class's static method, not a constructor; it shares the name
    // of the type it returns.
    return VehicleConfigModel(contextProvider.get());
  }

  public static MigrationModule_VehicleConfigModelFactory create(
      Provider<Context> contextProvider) {
    return new MigrationModule_VehicleConfigModelFactory(contextProvider);
  }

  public static VehicleConfigModel VehicleConfigModel(Context context) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.VehicleConfigModel(context));
  }
}
