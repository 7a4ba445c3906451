/*
 * Supplies a DfuUpdaterAccessImp from AppModule.dfuUpdater(); the chain of get(), provideInstance
 * and proxyDfuUpdater adds no state, so each request reaches the module method again.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DfuUpdaterFactory implements Factory<DfuUpdaterAccessImp> {
  private final AppModule module;

  public AppModule_DfuUpdaterFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DfuUpdaterAccessImp get() {
    return provideInstance(module);
  }

  public static DfuUpdaterAccessImp provideInstance(AppModule module) {
    return proxyDfuUpdater(module);
  }

  public static AppModule_DfuUpdaterFactory create(AppModule module) {
    return new AppModule_DfuUpdaterFactory(module);
  }

  public static DfuUpdaterAccessImp proxyDfuUpdater(AppModule instance) {
    // A null dfuUpdater() result ends the request with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(instance.dfuUpdater(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
