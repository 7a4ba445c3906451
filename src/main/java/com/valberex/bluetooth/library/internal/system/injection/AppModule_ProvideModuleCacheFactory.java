/*
 * Builds a ModuleCache through AppModule.provideModuleCache, feeding it a DataStoreAccessImp taken
 * from daoProvider; both the provider lookup and the module call happen on each get(), so the
 * cache receives whatever daoProvider returns at that moment.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideModuleCacheFactory implements Factory<ModuleCache> {
  private final AppModule module;

  /**
   * Resolved once per get(), not at construction, so the factory can be built before the data
   * store exists.
   */
  private final Provider<DataStoreAccessImp> daoProvider;

  public AppModule_ProvideModuleCacheFactory(AppModule module, Provider<DataStoreAccessImp> daoProvider) {
    this.module = module;
    this.daoProvider = daoProvider;
  }

  @Override
  public ModuleCache get() {
    return provideInstance(module, daoProvider);
  }

  public static ModuleCache provideInstance(AppModule module, Provider<DataStoreAccessImp> daoProvider) {
    return proxyProvideModuleCache(module, daoProvider.get());
  }

  public static AppModule_ProvideModuleCacheFactory create(AppModule module, Provider<DataStoreAccessImp> daoProvider) {
    return new AppModule_ProvideModuleCacheFactory(module, daoProvider);
  }

  public static ModuleCache proxyProvideModuleCache(AppModule instance, DataStoreAccessImp dao) {
    // Throws a NullPointerException with this message if provideModuleCache returns null.
    return Preconditions.checkNotNull(instance.provideModuleCache(dao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
