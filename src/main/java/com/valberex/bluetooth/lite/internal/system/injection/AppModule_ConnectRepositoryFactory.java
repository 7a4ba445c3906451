/*
 * Supplies a ConnectRepository by asking AppModule.connectRepository(). Calls run from get()
 * through provideInstance to proxyConnectRepository, which makes the module call. If the module
 * returns null, a NullPointerException with the message below is thrown.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;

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
    // The module method runs again on every request, and nothing here keeps the result.
    return Preconditions.checkNotNull(instance.connectRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
