/*
 * Supplies a DataStoreAccess that AppModule.dataStore builds from a Context. The Context is taken
 * from the injected Provider each time get() is called, not when the factory is created. Whether
 * the same Context comes back each time is up to that provider.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import android.content.Context;

import com.valberex.bluetooth.lite.internal.dataAccess.DataStoreAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_DataStoreFactory implements Factory<DataStoreAccess> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_DataStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreAccess get() {
    return provideInstance(module, contextProvider);
  }

  public static DataStoreAccess provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    // The Context is resolved here, for each request, before the module is asked for the store.
    return proxyDataStore(module, contextProvider.get());
  }

  public static AppModule_DataStoreFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_DataStoreFactory(module, contextProvider);
  }

  public static DataStoreAccess proxyDataStore(AppModule instance, Context context) {
    // A null from dataStore becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.dataStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
