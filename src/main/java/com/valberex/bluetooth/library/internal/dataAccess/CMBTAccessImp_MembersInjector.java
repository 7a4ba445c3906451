/*
 * Fills the context, logger and state-manager fields of an existing CMBTAccessImp from three
 * Dagger providers. The providers are only stored when the injector is built and are asked for
 * values when injectMembers runs, which passes each value to a static setter that writes the field
 * directly.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import android.content.Context;

import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTAccessImp_MembersInjector implements MembersInjector<CMBTAccessImp> {
  private final Provider<Context> contextProvider;

  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<StateManager> stateManagerProvider;

  public CMBTAccessImp_MembersInjector(Provider<Context> contextProvider,
      Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  public static MembersInjector<CMBTAccessImp> create(Provider<Context> contextProvider,
      Provider<CMBTLogger> loggerProvider, Provider<StateManager> stateManagerProvider) {
    return new CMBTAccessImp_MembersInjector(contextProvider, loggerProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(CMBTAccessImp instance) {
    // Each provider's get() is called once per injection, in the order context, logger, state
    // manager; whether repeated injections share objects depends on each provider's binding.
    injectContext(instance, contextProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  /**
   * Static, so a caller can set this one field with a value it already holds, without going
   * through the providers.
   */
  public static void injectContext(CMBTAccessImp instance, Context context) {
    instance.context = context;
  }

  public static void injectLogger(CMBTAccessImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectStateManager(CMBTAccessImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
