/*
 * Resolves UserApiContextModel for Dagger by passing a Context from the held provider to
 * MigrationModule.INSTANCE.userApiContextModel. The factory keeps only the provider, so every get
 * call consults both the provider and the module again.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.component.network.model.UserApiContextModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_UserApiContextModelFactory
    implements Factory<UserApiContextModel> {
  private final Provider<Context> contextProvider;

  public MigrationModule_UserApiContextModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserApiContextModel get() {
    return userApiContextModel(contextProvider.get());
  }

  public static MigrationModule_UserApiContextModelFactory create(
      Provider<Context> contextProvider) {
    return new MigrationModule_UserApiContextModelFactory(contextProvider);
  }

  public static UserApiContextModel userApiContextModel(Context context) {
    // A null from the module ends in a NullPointerException.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.userApiContextModel(context));
  }
}
