/*
 * Supplies ConnectRepository instances to Dagger; get(), provideInstance and
 * proxyConnectRepository all end in one call to the module's connectRepository(), repeated on each
 * request because this factory caches nothing.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.ConnectRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectRepositoryFactory implements Factory<ConnectRepository> {
  private final AppModule module;

  public AppModule_ConnectRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConnectRepository get() {
    return provideInstance(module);
  }

  public static ConnectRepository provideInstance(AppModule module) {
    return proxyConnectRepository(module);
  }

  public static AppModule_ConnectRepositoryFactory create(AppModule module) {
    return new AppModule_ConnectRepositoryFactory(module);
  }

  public static ConnectRepository proxyConnectRepository(AppModule instance) {
    // A null from connectRepository() is turned into a NullPointerException carrying this message
    // instead of being handed to the component.
    return Preconditions.checkNotNull(instance.connectRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
