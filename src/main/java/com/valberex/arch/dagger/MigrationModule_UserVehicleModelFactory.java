/*
 * Supplies UserVehicleModel to Dagger. Each get call resolves a Context and delegates to
 * MigrationModule.INSTANCE.userVehicleModel through the static userVehicleModel method, which
 * callers holding a Context can also call directly.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.component.user.repository.model.UserVehicleModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_UserVehicleModelFactory
    implements Factory<UserVehicleModel> {
  private final Provider<Context> contextProvider;

  public MigrationModule_UserVehicleModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserVehicleModel get() {
    return userVehicleModel(contextProvider.get());
  }

  public static MigrationModule_UserVehicleModelFactory create(
      Provider<Context> contextProvider) {
    return new MigrationModule_UserVehicleModelFactory(contextProvider);
  }

  public static UserVehicleModel userVehicleModel(Context context) {
    // Null results are turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.userVehicleModel(context));
  }
}
