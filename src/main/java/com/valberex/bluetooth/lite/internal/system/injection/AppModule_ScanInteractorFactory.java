/*
 * Supplies a ScanInteractor by asking AppModule.scanInteractor() through get(), provideInstance
 * and proxyScanInteractor. If the module returns null, a NullPointerException is thrown instead of
 * the null being passed on.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.interactor.ScanInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ScanInteractorFactory implements Factory<ScanInteractor> {
  private final AppModule module;

  public AppModule_ScanInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ScanInteractor get() {
    return provideInstance(module);
  }

  public static ScanInteractor provideInstance(AppModule module) {
    return proxyScanInteractor(module);
  }

  public static AppModule_ScanInteractorFactory create(AppModule module) {
    return new AppModule_ScanInteractorFactory(module);
  }

  public static ScanInteractor proxyScanInteractor(AppModule instance) {
    // The module method runs again on every request, and nothing here keeps the result.
    return Preconditions.checkNotNull(instance.scanInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
