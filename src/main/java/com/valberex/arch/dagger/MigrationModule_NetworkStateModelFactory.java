/*
 * Provides NetworkStateModel through Dagger by resolving a Context and passing it to
 * MigrationModule.INSTANCE.networkStateModel. get goes through the static networkStateModel
 * method, so both paths apply the same null check.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.component.network.model.NetworkStateModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_NetworkStateModelFactory implements Factory<NetworkStateModel> {
  private final Provider<Context> contextProvider;

  public MigrationModule_NetworkStateModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkStateModel get() {
    return networkStateModel(contextProvider.get());
  }

  public static MigrationModule_NetworkStateModelFactory create(Provider<Context> contextProvider) {
    return new MigrationModule_NetworkStateModelFactory(contextProvider);
  }

  public static NetworkStateModel networkStateModel(Context context) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.networkStateModel(context));
  }
}
