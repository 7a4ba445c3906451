/*
 * Sets the logger field of an existing ConfigApiAccessImp from a Dagger provider, which is only
 * asked for a value when injectMembers runs, not when the injector is built.
 */
package com.valberex.bluetooth.library.internal.dataAccess;

import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigApiAccessImp_MembersInjector implements MembersInjector<ConfigApiAccessImp> {
  private final Provider<CMBTLogger> loggerProvider;

  public ConfigApiAccessImp_MembersInjector(Provider<CMBTLogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ConfigApiAccessImp> create(Provider<CMBTLogger> loggerProvider) {
    return new ConfigApiAccessImp_MembersInjector(loggerProvider);
  }

  @Override
  public void injectMembers(ConfigApiAccessImp instance) {
    // Calls get() afresh on every injection, so injecting two instances asks the provider twice.
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectLogger(ConfigApiAccessImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
