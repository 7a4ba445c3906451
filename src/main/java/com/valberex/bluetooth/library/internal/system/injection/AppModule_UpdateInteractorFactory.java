/*
 * Supplies an UpdateInteractor to Dagger via AppModule.updateInteractor(); get() sends the held
 * module through provideInstance and proxyUpdateInteractor, so the module method runs on every
 * request.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_UpdateInteractorFactory implements Factory<UpdateInteractor> {
  private final AppModule module;

  public AppModule_UpdateInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public UpdateInteractor get() {
    return provideInstance(module);
  }

  public static UpdateInteractor provideInstance(AppModule module) {
    return proxyUpdateInteractor(module);
  }

  public static AppModule_UpdateInteractorFactory create(AppModule module) {
    return new AppModule_UpdateInteractorFactory(module);
  }

  public static UpdateInteractor proxyUpdateInteractor(AppModule instance) {
    // checkNotNull throws a NullPointerException with this message when updateInteractor() gives
    // null, so no null reaches injected fields.
    return Preconditions.checkNotNull(instance.updateInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
