/*
 * Fills the five dependency fields of an existing UpdateInteractor from five Provider objects kept
 * since construction. The constructor or create stores the providers. Each injectMembers call then
 * asks every provider for one value and hands it to the matching static setter, which writes it
 * straight into the interactor's field. Because the fields are assigned directly rather than
 * through setters or reflection, they must be visible from this package.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateInteractor_MembersInjector implements MembersInjector<UpdateInteractor> {
  private final Provider<UpdateRepository> updateRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<StateManager> stateManagerProvider;

  /**
   * The providers are stored as given, with no null check. A null provider only fails when
   * injectMembers calls get on it.
   */
  public UpdateInteractor_MembersInjector(Provider<UpdateRepository> updateRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    this.updateRepositoryProvider = updateRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.loggerProvider = loggerProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<UpdateInteractor> create(Provider<UpdateRepository> updateRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    return new UpdateInteractor_MembersInjector(updateRepositoryProvider, connectRepositoryProvider, configRepositoryProvider, loggerProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateInteractor instance) {
    // Values are fetched and assigned one at a time in this order. If a provider's get throws, the
    // fields set above stay filled and the ones below keep their previous values. Calling
    // injectMembers again calls every provider again and overwrites all five fields.
    injectUpdateRepository(instance, updateRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  /**
   * Each static setter assigns its value without any null check, so passing null stores null. A
   * setter can also fill one field of an interactor without building the injector.
   */
  public static void injectUpdateRepository(UpdateInteractor instance, UpdateRepository updateRepository) {
    instance.updateRepository = updateRepository;
  }

  public static void injectConnectRepository(UpdateInteractor instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectConfigRepository(UpdateInteractor instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectLogger(UpdateInteractor instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectStateManager(UpdateInteractor instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
