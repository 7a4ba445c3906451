/*
 * Supplies a ModuleCache that AppModule.provideModuleCache builds on top of a DataStoreAccess. The
 * store comes from the injected Provider, so building one cache first builds or fetches a store. A
 * null cache from the module is turned into a NullPointerException.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.lite.internal.presentation.ModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideModuleCacheFactory implements Factory<ModuleCache> {
  private final AppModule module;

  private final Provider<DataStoreAccess> daoProvider;

  public AppModule_ProvideModuleCacheFactory(AppModule module,
      Provider<DataStoreAccess> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public ModuleCache get() {
    return provideInstance(module, daoProvider);
  }

  public static ModuleCache provideInstance(AppModule module,
      Provider<DataStoreAccess> daoProvider) {
    // The DataStoreAccess is fetched before the module call, so a failure in the store provider
    // stops the request before any cache is made.
    return proxyProvideModuleCache(module, daoProvider.get());
  }

  public static AppModule_ProvideModuleCacheFactory create(AppModule module,
      Provider<DataStoreAccess> daoProvider) {
    return new AppModule_ProvideModuleCacheFactory(module, daoProvider);
  }

  public static ModuleCache proxyProvideModuleCache(AppModule instance, DataStoreAccess dao) {
    // Whether the cache is a new or a shared instance depends on AppModule, since this calls it on
    // every request.
    return Preconditions.checkNotNull(instance.provideModuleCache(dao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
