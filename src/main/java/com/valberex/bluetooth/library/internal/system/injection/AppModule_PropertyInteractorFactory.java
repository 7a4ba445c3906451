/*
 * Supplies PropertyInteractor objects to Dagger by delegating from get() through provideInstance
 * to proxyPropertyInteractor, which asks the AppModule's propertyInteractor() each time; the only
 * state is the module reference fixed at construction.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_PropertyInteractorFactory implements Factory<PropertyInteractor> {
  private final AppModule module;

  public AppModule_PropertyInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PropertyInteractor get() {
    return provideInstance(module);
  }

  public static PropertyInteractor provideInstance(AppModule module) {
    return proxyPropertyInteractor(module);
  }

  public static AppModule_PropertyInteractorFactory create(AppModule module) {
    return new AppModule_PropertyInteractorFactory(module);
  }

  public static PropertyInteractor proxyPropertyInteractor(AppModule instance) {
    // checkNotNull throws a NullPointerException with this message on a null result, otherwise
    // passes the interactor through unchanged.
    return Preconditions.checkNotNull(instance.propertyInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
