/*
 * Fills the Bluetooth access, logger and state manager fields of an existing ConnectRepositoryImp
 * from three providers captured at construction. Each injectMembers call takes one value from each
 * provider, in that order, and assigns it straight to the repository's field through the static
 * setters.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectRepositoryImp_MembersInjector implements MembersInjector<ConnectRepositoryImp> {
  private final Provider<CMBTAccess> cmbtAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<StateManager> stateManagerProvider;

  public ConnectRepositoryImp_MembersInjector(Provider<CMBTAccess> cmbtAccessProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.loggerProvider = loggerProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<ConnectRepositoryImp> create(Provider<CMBTAccess> cmbtAccessProvider, Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    return new ConnectRepositoryImp_MembersInjector(cmbtAccessProvider, loggerProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(ConnectRepositoryImp instance) {
    // If any get throws, the earlier fields stay set and the later ones stay unchanged. Repeating
    // injectMembers calls all three providers again and overwrites the fields.
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  /**
   * A static setter with no null check; it can be used alone to set this one field.
   */
  public static void injectCmbtAccess(ConnectRepositoryImp instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectLogger(ConnectRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectStateManager(ConnectRepositoryImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
