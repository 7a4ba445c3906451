/*
 * Dagger MembersInjector that sets PropertyRepositoryImp's four @Inject fields from their
 * Providers. The constructor and create only store the Providers, and nothing is fetched from them
 * until injectMembers runs. Each injectMembers call takes a value from every Provider again. The
 * static inject methods each write one field and can be used without an injector instance, since
 * they assign the fields directly.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.lite.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyRepositoryImp_MembersInjector implements MembersInjector<PropertyRepositoryImp> {
  private final Provider<CMBTAccess> bTAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<RegistryCache> registryCacheProvider;

  private final Provider<DataStoreAccess> dataStoreAccessProvider;

  public PropertyRepositoryImp_MembersInjector(
      Provider<CMBTAccess> bTAccessProvider,
      Provider<CMBTLogger> loggerProvider,
      Provider<RegistryCache> registryCacheProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider) {
    this.bTAccessProvider = bTAccessProvider;
    this.loggerProvider = loggerProvider;
    this.registryCacheProvider = registryCacheProvider;
    this.dataStoreAccessProvider = dataStoreAccessProvider;
  }

  public static MembersInjector<PropertyRepositoryImp> create(
      Provider<CMBTAccess> bTAccessProvider,
      Provider<CMBTLogger> loggerProvider,
      Provider<RegistryCache> registryCacheProvider,
      Provider<DataStoreAccess> dataStoreAccessProvider) {
    return new PropertyRepositoryImp_MembersInjector(
        bTAccessProvider, loggerProvider, registryCacheProvider, dataStoreAccessProvider);
  }

  @Override
  public void injectMembers(PropertyRepositoryImp instance) {
    // Each get() may return a new or a shared instance depending on the Provider's binding, and
    // this class keeps no copy of what it hands out.
    injectBTAccess(instance, bTAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectRegistryCache(instance, registryCacheProvider.get());
    injectDataStoreAccess(instance, dataStoreAccessProvider.get());
  }

  public static void injectBTAccess(PropertyRepositoryImp instance, CMBTAccess bTAccess) {
    instance.bTAccess = bTAccess;
  }

  public static void injectLogger(PropertyRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectRegistryCache(
      PropertyRepositoryImp instance, RegistryCache registryCache) {
    instance.registryCache = registryCache;
  }

  public static void injectDataStoreAccess(
      PropertyRepositoryImp instance, DataStoreAccess dataStoreAccess) {
    instance.dataStoreAccess = dataStoreAccess;
  }
}
