/*
 * Supplies a ConfigRepository by calling the module's configRepository method each time get runs.
 * No instance is kept in this class.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConfigRepositoryFactory implements Factory<ConfigRepository> {
  private final AppModule module;

  public AppModule_ConfigRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConfigRepository get() {
    return provideInstance(module);
  }

  public static ConfigRepository provideInstance(AppModule module) {
    return proxyConfigRepository(module);
  }

  public static AppModule_ConfigRepositoryFactory create(AppModule module) {
    return new AppModule_ConfigRepositoryFactory(module);
  }

  public static ConfigRepository proxyConfigRepository(AppModule instance) {
    // A null from configRepository ends in a NullPointerException carrying this message, so get
    // never yields null.
    return Preconditions.checkNotNull(instance.configRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
