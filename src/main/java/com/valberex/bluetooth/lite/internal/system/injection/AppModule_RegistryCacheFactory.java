/*
 * Supplies a RegistryCache by asking AppModule.registryCache() through get(), provideInstance and
 * proxyRegistryCache. If the module returns null, a NullPointerException is thrown instead of the
 * null being passed on.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.repository.RegistryCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_RegistryCacheFactory implements Factory<RegistryCache> {
  private final AppModule module;

  public AppModule_RegistryCacheFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RegistryCache get() {
    return provideInstance(module);
  }

  public static RegistryCache provideInstance(AppModule module) {
    return proxyRegistryCache(module);
  }

  public static AppModule_RegistryCacheFactory create(AppModule module) {
    return new AppModule_RegistryCacheFactory(module);
  }

  public static RegistryCache proxyRegistryCache(AppModule instance) {
    // The module method runs again on every request, and nothing here keeps the result.
    return Preconditions.checkNotNull(instance.registryCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
