/*
 * Fills the three injected fields of a ConnectInteractor from providers. create or the constructor
 * keeps the providers; injectMembers then asks each provider for a value and assigns it through
 * the static setters, in the order connect repository, property repository, logger.
 */
package com.valberex.bluetooth.lite.internal.interactor;

import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepository;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectInteractor_MembersInjector implements MembersInjector<ConnectInteractor> {
  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<PropertyRepository> propertyRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public ConnectInteractor_MembersInjector(
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ConnectInteractor> create(
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new ConnectInteractor_MembersInjector(connectRepositoryProvider, propertyRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(ConnectInteractor instance) {
    // Each call fetches a value from every provider again, so calling injectMembers a second time
    // may replace the instance's fields with whatever the providers yield then.
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * The static setters write the package-private fields directly, which works because this class
   * shares ConnectInteractor's package; each can also be called alone to set one field.
   */
  public static void injectConnectRepository(ConnectInteractor instance,
      ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectPropertyRepository(ConnectInteractor instance,
      PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectLogger(ConnectInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
