/*
 * Adapts AppModule's updateRepository method to Dagger's Factory interface. The component can get
 * an UpdateRepository through a Factory made by create and read with get, or through the static
 * methods; every path ends in the same module call.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.UpdateRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_UpdateRepositoryFactory implements Factory<UpdateRepository> {
  private final AppModule module;

  public AppModule_UpdateRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UpdateRepository get() {
    return provideInstance(module);
  }

  public static UpdateRepository provideInstance(AppModule module) {
    return proxyUpdateRepository(module);
  }

  public static AppModule_UpdateRepositoryFactory create(AppModule module) {
    return new AppModule_UpdateRepositoryFactory(module);
  }

  public static UpdateRepository proxyUpdateRepository(AppModule instance) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.updateRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
