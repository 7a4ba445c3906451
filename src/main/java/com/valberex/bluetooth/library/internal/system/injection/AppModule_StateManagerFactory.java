/*
 * Produces a StateManager by passing a CMBTLogger from cmLoggerProvider into
 * AppModule.stateManager; each get() fetches the logger first and then calls the module method,
 * keeping no instance here.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_StateManagerFactory implements Factory<StateManager> {
  private final AppModule module;

  private final Provider<CMBTLogger> cmLoggerProvider;

  public AppModule_StateManagerFactory(AppModule module, Provider<CMBTLogger> cmLoggerProvider) {
    this.module = module;
    this.cmLoggerProvider = cmLoggerProvider;
  }

  @Override
  public StateManager get() {
    return provideInstance(module, cmLoggerProvider);
  }

  public static StateManager provideInstance(AppModule module, Provider<CMBTLogger> cmLoggerProvider) {
    // The logger is obtained before stateManager runs, so an exception from the provider stops the
    // call.
    return proxyStateManager(module, cmLoggerProvider.get());
  }

  public static AppModule_StateManagerFactory create(AppModule module, Provider<CMBTLogger> cmLoggerProvider) {
    return new AppModule_StateManagerFactory(module, cmLoggerProvider);
  }

  public static StateManager proxyStateManager(AppModule instance, CMBTLogger cmLogger) {
    // A null StateManager from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.stateManager(cmLogger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
