/*
 * Supplies a CMBTLogger by calling the module's cmLogger method on every get, holding no cached
 * result.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CmLoggerFactory implements Factory<CMBTLogger> {
  private final AppModule module;

  public AppModule_CmLoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CMBTLogger get() {
    return provideInstance(module);
  }

  /**
   * The static form lets a logger be obtained from a module without building the factory.
   */
  public static CMBTLogger provideInstance(AppModule module) {
    return proxyCmLogger(module);
  }

  public static AppModule_CmLoggerFactory create(AppModule module) {
    return new AppModule_CmLoggerFactory(module);
  }

  public static CMBTLogger proxyCmLogger(AppModule instance) {
    // A null from cmLogger becomes a NullPointerException with this message, so get never returns
    // null.
    return Preconditions.checkNotNull(instance.cmLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
