/*
 * Provides ScanInteractor instances for Dagger from the AppModule held since construction; each
 * get() runs provideInstance and then proxyScanInteractor, which calls scanInteractor() again
 * because no result is kept.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;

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
    // A null scanInteractor() result is rejected with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.scanInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
