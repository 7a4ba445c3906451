/*
 * Fills the three injected fields of a PropertyInteractor from providers kept by the constructor
 * or create. injectMembers asks each provider for a value and assigns it through the static
 * setters, in the order property repository, connect repository, logger.
 */
package com.valberex.bluetooth.lite.internal.interactor;

import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepository;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PropertyInteractor_MembersInjector implements MembersInjector<PropertyInteractor> {
  private final Provider<PropertyRepository> propertyRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public PropertyInteractor_MembersInjector(
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.propertyRepositoryProvider = propertyRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<PropertyInteractor> create(
      Provider<PropertyRepository> propertyRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new PropertyInteractor_MembersInjector(propertyRepositoryProvider, connectRepositoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(PropertyInteractor instance) {
    // Providers are read on every call, not at construction, so injecting twice assigns whatever
    // they return at that time.
    injectPropertyRepository(instance, propertyRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Direct field assignment relies on this class sharing PropertyInteractor's package, since the
   * fields are package-private; each setter can be used alone to set one field.
   */
  public static void injectPropertyRepository(PropertyInteractor instance,
      PropertyRepository propertyRepository) {
    instance.propertyRepository = propertyRepository;
  }

  public static void injectConnectRepository(PropertyInteractor instance,
      ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectLogger(PropertyInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
