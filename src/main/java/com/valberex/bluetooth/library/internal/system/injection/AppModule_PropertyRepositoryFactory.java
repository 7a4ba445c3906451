/*
 * Supplies a PropertyRepository from the AppModule given to the constructor or create; every get()
 * calls propertyRepository() once more through provideInstance and proxyPropertyRepository, so any
 * sharing of instances is up to the module.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.PropertyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_PropertyRepositoryFactory implements Factory<PropertyRepository> {
  private final AppModule module;

  public AppModule_PropertyRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PropertyRepository get() {
    return provideInstance(module);
  }

  public static PropertyRepository provideInstance(AppModule module) {
    return proxyPropertyRepository(module);
  }

  public static AppModule_PropertyRepositoryFactory create(AppModule module) {
    return new AppModule_PropertyRepositoryFactory(module);
  }

  public static PropertyRepository proxyPropertyRepository(AppModule instance) {
    // The module's result must not be null; if it is, a NullPointerException with this message is
    // thrown.
    return Preconditions.checkNotNull(instance.propertyRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
