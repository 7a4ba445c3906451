/*
 * Yields SharedPreferences from PersistenceModule.INSTANCE, given an Android Context pulled from
 * the stored provider each time get() runs; a null return from the module becomes a
 * NullPointerException.
 */
package com.valberex.arch.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PersistenceModule_SharedPreferencesFactory implements
    Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public PersistenceModule_SharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched anew on each call, so the preferences come from whatever Context the
    // provider hands out at that moment.
    return sharedPreferences(contextProvider.get());
  }

  public static PersistenceModule_SharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new PersistenceModule_SharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences sharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(PersistenceModule.INSTANCE.sharedPreferences(context));
  }
}
