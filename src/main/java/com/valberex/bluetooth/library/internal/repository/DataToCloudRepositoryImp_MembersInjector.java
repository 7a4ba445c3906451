/*
 * Fills the five fields of an existing DataToCloudRepositoryImp: Bluetooth access, config API
 * access, logger, data store access and a PropertyRepository. The constructor or create stores the
 * providers. Each injectMembers call draws one value from each provider in that order and assigns
 * it directly to the repository's field through the static setters. The PropertyRepository comes
 * from its own provider, so this repository receives whatever instance that provider yields rather
 * than building one.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataToCloudRepositoryImp_MembersInjector implements MembersInjector<DataToCloudRepositoryImp> {
  private final Provider<CMBTAccess> cmbtAccessProvider;

  private final Provider<ConfigApiAccessImp> configApiAccessImpProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<DataStoreAccessImp> dataStoreAccessImpProvider;

  private final Provider<PropertyRepository> propertyRepositoryProvider;

  /**
   * No provider is checked for null here; a null one fails only when injectMembers calls get on
   * it.
   */
  public DataToCloudRepositoryImp_MembersInjector(Provider<CMBTAccess> cmbtAccessProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<CMBTLogger> loggerProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<PropertyRepository> propertyRepositoryProvider) {
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.configApiAccessImpProvider = configApiAccessImpProvider;
    this.loggerProvider = loggerProvider;
    this.dataStoreAccessImpProvider = dataStoreAccessImpProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
  }

  public static MembersInjector<DataToCloudRepositoryImp> create(Provider<CMBTAccess> cmbtAccessProvider, Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<CMBTLogger> loggerProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<PropertyRepository> propertyRepositoryProvider) {
    return new DataToCloudRepositoryImp_MembersInjector(cmbtAccessProvider, configApiAccessImpProvider, loggerProvider, dataStoreAccessImpProvider, propertyRepositoryProvider);
  }

  @Override
  public void injectMembers(DataToCloudRepositoryImp instance) {
    // The order matters only on failure. If a provider throws, the fields above are already set
    // and the fields below keep their prior values.
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectConfigApiAccessImp(instance, configApiAccessImpProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectDataStoreAccessImp(instance, dataStoreAccessImpProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
  }

  /**
   * Each static setter assigns with no null check, so null is stored as is. Any one field can be
   * set without the injector.
   */
  public static void injectCmbtAccess(DataToCloudRepositoryImp instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectConfigApiAccessImp(DataToCloudRepositoryImp instance, ConfigApiAccessImp configApiAccessImp) {
    instance.configApiAccessImp = configApiAccessImp;
  }

  public static void injectLogger(DataToCloudRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectDataStoreAccessImp(DataToCloudRepositoryImp instance, DataStoreAccessImp dataStoreAccessImp) {
    instance.dataStoreAccessImp = dataStoreAccessImp;
  }

  public static void injectPropertyRepository(DataToCloudRepositoryImp instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }
}
