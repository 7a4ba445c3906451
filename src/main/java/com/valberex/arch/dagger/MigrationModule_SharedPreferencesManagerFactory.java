/*
 * Gives Dagger a way to obtain SharedPreferencesManager. create stores a Context provider, and
 * every get call resolves that Context and passes it through sharedPreferencesManager to
 * MigrationModule.INSTANCE.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.arch.repository.SharedPreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_SharedPreferencesManagerFactory
    implements Factory<SharedPreferencesManager> {
  /**
   * Source of the Context handed to the module on each get call.
   */
  private final Provider<Context> contextProvider;

  public MigrationModule_SharedPreferencesManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesManager get() {
    return sharedPreferencesManager(contextProvider.get());
  }

  public static MigrationModule_SharedPreferencesManagerFactory create(
      Provider<Context> contextProvider) {
    return new MigrationModule_SharedPreferencesManagerFactory(contextProvider);
  }

  public static SharedPreferencesManager sharedPreferencesManager(Context context) {
    // A null manager from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.sharedPreferencesManager(context));
  }
}
