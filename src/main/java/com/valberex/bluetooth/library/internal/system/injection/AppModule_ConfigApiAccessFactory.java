/*
 * Supplies the concrete ConfigApiAccessImp by calling the module's configApiAccess method on every
 * get. The factory keeps no result and takes no other inputs.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConfigApiAccessFactory implements Factory<ConfigApiAccessImp> {
  private final AppModule module;

  public AppModule_ConfigApiAccessFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConfigApiAccessImp get() {
    return provideInstance(module);
  }

  public static ConfigApiAccessImp provideInstance(AppModule module) {
    return proxyConfigApiAccess(module);
  }

  public static AppModule_ConfigApiAccessFactory create(AppModule module) {
    return new AppModule_ConfigApiAccessFactory(module);
  }

  public static ConfigApiAccessImp proxyConfigApiAccess(AppModule instance) {
    // If configApiAccess returns null, checkNotNull throws a NullPointerException with this
    // message instead of returning it.
    return Preconditions.checkNotNull(instance.configApiAccess(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
