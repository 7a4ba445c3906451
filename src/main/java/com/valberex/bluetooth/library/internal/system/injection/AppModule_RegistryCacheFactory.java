/*
 * Supplies a RegistryCache by calling AppModule.registryCache() on every get(); the static
 * provideInstance and proxyRegistryCache let the same call be made without a factory object.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.RegistryCache;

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
    // checkNotNull turns a null registryCache() result into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(instance.registryCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
