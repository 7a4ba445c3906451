/*
 * Supplies a DataStoreAccessImp built by AppModule.dataStore from a Context that is not held but
 * drawn from contextProvider on each get(); the module method runs again every time, as nothing is
 * cached here.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_DataStoreFactory implements Factory<DataStoreAccessImp> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_DataStoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStoreAccessImp get() {
    return provideInstance(module, contextProvider);
  }

  public static DataStoreAccessImp provideInstance(AppModule module, Provider<Context> contextProvider) {
    // The context provider is resolved first, so a failure there stops the call before dataStore
    // runs.
    return proxyDataStore(module, contextProvider.get());
  }

  public static AppModule_DataStoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_DataStoreFactory(module, contextProvider);
  }

  public static DataStoreAccessImp proxyDataStore(AppModule instance, Context context) {
    // Throws a NullPointerException with this message if dataStore returns null.
    return Preconditions.checkNotNull(instance.dataStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
