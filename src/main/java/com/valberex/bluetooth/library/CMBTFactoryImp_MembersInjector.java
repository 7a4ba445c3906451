/*
 * Fills the moduleCache and logger fields of an already built CMBTFactoryImp from two providers,
 * asking each provider for one value per injectMembers call.
 */
package com.valberex.bluetooth.library;

import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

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
    // The module cache is assigned before the logger, so each field holds whatever its provider
    // returns at that call.
    injectModuleCache(instance, moduleCacheProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * This static setter writes the package-private field directly, which works only because this
   * class sits in the same package as CMBTFactoryImp.
   */
  public static void injectModuleCache(CMBTFactoryImp instance, ModuleCache moduleCache) {
    instance.moduleCache = moduleCache;
  }

  public static void injectLogger(CMBTFactoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
