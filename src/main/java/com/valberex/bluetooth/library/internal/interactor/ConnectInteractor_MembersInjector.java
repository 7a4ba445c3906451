/*
 * Dagger members injector for ConnectInteractor: it holds one Provider per injected field and, in
 * injectMembers, takes a value from each and writes it into the instance. The four writes always
 * run in the order connect repository, config repository, property repository, logger. Each static
 * inject method sets a single field and can be called on its own.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectInteractor_MembersInjector implements MembersInjector<ConnectInteractor> {
  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<PropertyRepository> propertyRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  /**
   * Stores the providers only; no provider is queried until injectMembers runs.
   */
  public ConnectInteractor_MembersInjector(Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<CMBTLogger> loggerProvider) {
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ConnectInteractor> create(Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<PropertyRepository> propertyRepositoryProvider, Provider<CMBTLogger> loggerProvider) {
    return new ConnectInteractor_MembersInjector(connectRepositoryProvider, configRepositoryProvider, propertyRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(ConnectInteractor instance) {
    // Each get() is called anew per injectMembers call, so whether instances are shared depends on
    // each provider's scope.
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Overwrites the field unconditionally, including with null.
   */
  public static void injectConnectRepository(ConnectInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectConfigRepository(ConnectInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectPropertyRepository(ConnectInteractor instance, PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectLogger(ConnectInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
