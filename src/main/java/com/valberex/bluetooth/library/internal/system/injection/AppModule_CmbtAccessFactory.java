/*
 * Supplies a CMBTAccess by calling the module's cmbtAccess method on every get, with no cached
 * result and no other dependencies.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CmbtAccessFactory implements Factory<CMBTAccess> {
  private final AppModule module;

  public AppModule_CmbtAccessFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CMBTAccess get() {
    return provideInstance(module);
  }

  public static CMBTAccess provideInstance(AppModule module) {
    return proxyCmbtAccess(module);
  }

  public static AppModule_CmbtAccessFactory create(AppModule module) {
    return new AppModule_CmbtAccessFactory(module);
  }

  public static CMBTAccess proxyCmbtAccess(AppModule instance) {
    // A null from cmbtAccess is turned into a NullPointerException with this message, so get never
    // returns null.
    return Preconditions.checkNotNull(instance.cmbtAccess(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
