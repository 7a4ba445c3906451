/*
 * Fills the five fields of an existing PropertyRepositoryImp: Bluetooth access, logger, registry
 * cache, config repository and data store access. The providers are captured at construction. Each
 * injectMembers call takes one value from every provider in that order and passes it to a static
 * setter that writes the field directly, so the fields must be visible from this package. Here the
 * Bluetooth access provider, field and setter use the name bTAccess, while the other injectors in
 * this package use cmbtAccess for the same type.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyRepositoryImp_MembersInjector implements MembersInjector<PropertyRepositoryImp> {
  private final Provider<CMBTAccess> bTAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<RegistryCache> registryCacheProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<DataStoreAccessImp> dataStoreAccessImpProvider;

  /**
   * Providers are stored unchecked; a null one surfaces as an exception only when injectMembers
   * runs.
   */
  public PropertyRepositoryImp_MembersInjector(Provider<CMBTAccess> bTAccessProvider, Provider<CMBTLogger> loggerProvider, Provider<RegistryCache> registryCacheProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider) {
    this.bTAccessProvider = bTAccessProvider;
    this.loggerProvider = loggerProvider;
    this.registryCacheProvider = registryCacheProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.dataStoreAccessImpProvider = dataStoreAccessImpProvider;
  }

  public static MembersInjector<PropertyRepositoryImp> create(Provider<CMBTAccess> bTAccessProvider, Provider<CMBTLogger> loggerProvider, Provider<RegistryCache> registryCacheProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider) {
    return new PropertyRepositoryImp_MembersInjector(bTAccessProvider, loggerProvider, registryCacheProvider, configRepositoryProvider, dataStoreAccessImpProvider);
  }

  @Override
  public void injectMembers(PropertyRepositoryImp instance) {
    // If any get throws, the fields set above it remain and those after it are not written.
    injectBTAccess(instance, bTAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectRegistryCache(instance, registryCacheProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectDataStoreAccessImp(instance, dataStoreAccessImpProvider.get());
  }

  /**
   * Assigns with no null check, and can set this one field without an injector.
   */
  public static void injectBTAccess(PropertyRepositoryImp instance, CMBTAccess bTAccess) {
    instance.bTAccess = bTAccess;
  }

  public static void injectLogger(PropertyRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectRegistryCache(PropertyRepositoryImp instance, RegistryCache registryCache) {
    instance.registryCache = registryCache;
  }

  public static void injectConfigRepository(PropertyRepositoryImp instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectDataStoreAccessImp(PropertyRepositoryImp instance, DataStoreAccessImp dataStoreAccessImp) {
    instance.dataStoreAccessImp = dataStoreAccessImp;
  }
}
