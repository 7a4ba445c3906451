/*
 * Assigns CMBTFactoryImp's @Inject fields from Dagger providers: injectMembers fetches one
 * ModuleCache and one CMBTLogger and writes them straight into the fields, which those direct
 * writes need to be at least package-visible.
 */
package com.valberex.bluetooth.lite;

import com.valberex.bluetooth.lite.internal.presentation.ModuleCache;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTFactoryImp_MembersInjector implements MembersInjector<CMBTFactoryImp> {
  private final Provider<ModuleCache> moduleCacheProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public CMBTFactoryImp_MembersInjector(Provider<ModuleCache> moduleCacheProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.moduleCacheProvider = moduleCacheProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CMBTFactoryImp> create(Provider<ModuleCache> moduleCacheProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new CMBTFactoryImp_MembersInjector(moduleCacheProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CMBTFactoryImp instance) {
    // The module cache is set before the logger; each provider's get() is called once per
    // injection.
    injectModuleCache(instance, moduleCacheProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectModuleCache(CMBTFactoryImp instance, ModuleCache moduleCache) {
    instance.moduleCache = moduleCache;
  }

  public static void injectLogger(CMBTFactoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
