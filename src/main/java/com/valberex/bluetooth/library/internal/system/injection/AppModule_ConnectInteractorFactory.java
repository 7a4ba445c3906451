/*
 * Hands Dagger a ConnectInteractor from the stored AppModule: get() goes through provideInstance
 * to proxyConnectInteractor, which calls connectInteractor() on every request, since nothing here
 * keeps the result.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectInteractorFactory implements Factory<ConnectInteractor> {
  private final AppModule module;

  public AppModule_ConnectInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConnectInteractor get() {
    return provideInstance(module);
  }

  public static ConnectInteractor provideInstance(AppModule module) {
    return proxyConnectInteractor(module);
  }

  public static AppModule_ConnectInteractorFactory create(AppModule module) {
    return new AppModule_ConnectInteractorFactory(module);
  }

  public static ConnectInteractor proxyConnectInteractor(AppModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when
    // connectInteractor() returns null, so get() never yields null.
    return Preconditions.checkNotNull(instance.connectInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
