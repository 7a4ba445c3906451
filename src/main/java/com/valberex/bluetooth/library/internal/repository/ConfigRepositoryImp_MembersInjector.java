/*
 * Fills the config API access, data store access, state manager and logger fields of an existing
 * ConfigRepositoryImp. The four providers are stored when the injector is built. Each
 * injectMembers call fetches one value from each provider, in the order listed, and writes it
 * through a static setter that assigns the repository's field directly. The concrete
 * ConfigApiAccessImp and DataStoreAccessImp types are requested here, not interfaces, so the
 * providers passed in must yield those exact classes.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigRepositoryImp_MembersInjector implements MembersInjector<ConfigRepositoryImp> {
  private final Provider<ConfigApiAccessImp> configApiAccessImpProvider;

  private final Provider<DataStoreAccessImp> dataStoreAccessImpProvider;

  private final Provider<StateManager> stateManagerProvider;

  private final Provider<CMBTLogger> loggerProvider;

  /**
   * Providers are kept as given, without null checks.
   */
  public ConfigRepositoryImp_MembersInjector(Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<StateManager> stateManagerProvider, Provider<CMBTLogger> loggerProvider) {
    this.configApiAccessImpProvider = configApiAccessImpProvider;
    this.dataStoreAccessImpProvider = dataStoreAccessImpProvider;
    this.stateManagerProvider = stateManagerProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ConfigRepositoryImp> create(Provider<ConfigApiAccessImp> configApiAccessImpProvider, Provider<DataStoreAccessImp> dataStoreAccessImpProvider, Provider<StateManager> stateManagerProvider, Provider<CMBTLogger> loggerProvider) {
    return new ConfigRepositoryImp_MembersInjector(configApiAccessImpProvider, dataStoreAccessImpProvider, stateManagerProvider, loggerProvider);
  }

  @Override
  public void injectMembers(ConfigRepositoryImp instance) {
    // If a provider throws midway, the fields already assigned stay set and the remaining ones are
    // not touched.
    injectConfigApiAccessImp(instance, configApiAccessImpProvider.get());
    injectDataStoreAccessImp(instance, dataStoreAccessImpProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Assigns directly with no null check. It also lets a single field be set without the injector.
   */
  public static void injectConfigApiAccessImp(ConfigRepositoryImp instance, ConfigApiAccessImp configApiAccessImp) {
    instance.configApiAccessImp = configApiAccessImp;
  }

  public static void injectDataStoreAccessImp(ConfigRepositoryImp instance, DataStoreAccessImp dataStoreAccessImp) {
    instance.dataStoreAccessImp = dataStoreAccessImp;
  }

  public static void injectStateManager(ConfigRepositoryImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }

  public static void injectLogger(ConfigRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
