/*
 * Dagger members injector for PropertyInteractor: five providers, one per field, are stored at
 * construction and each is queried once per injectMembers call. Values are written in a fixed
 * order: config repository, property repository, connect repository, logger, state manager. A
 * provider that throws partway therefore leaves the later fields unset. Each static inject method
 * assigns one field and may be used on its own.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyInteractor_MembersInjector implements MembersInjector<PropertyInteractor> {
  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PropertyRepository> propertyRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<StateManager> stateManagerProvider;

  /**
   * Stores the five providers in the order given; none is called here.
   */
  public PropertyInteractor_MembersInjector(Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    this.configRepositoryProvider = configRepositoryProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  /**
   * Same as the constructor, with the providers in the same order.
   */
  public static MembersInjector<PropertyInteractor> create(Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    return new PropertyInteractor_MembersInjector(configRepositoryProvider, propertyRepositoryProvider, connectRepositoryProvider, loggerProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(PropertyInteractor instance) {
    // get() runs per call, so sharing of each instance is decided by its provider, not here.
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
    // Last write, so the state manager is set only after the four earlier providers returned.
    injectStateManager(instance, stateManagerProvider.get());
  }

  public static void injectConfigRepository(PropertyInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectPropertyRepository(PropertyInteractor instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectConnectRepository(PropertyInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectLogger(PropertyInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectStateManager(PropertyInteractor instance, StateManager stateManager) {
    // Assigns the field unconditionally, replacing any earlier value.
    instance.stateManager = stateManager;
  }
}
