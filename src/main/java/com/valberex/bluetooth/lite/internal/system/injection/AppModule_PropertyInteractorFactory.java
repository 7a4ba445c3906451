/*
 * Supplies a PropertyInteractor by asking AppModule.propertyInteractor(). Calls run from get()
 * through provideInstance to proxyPropertyInteractor, which makes the module call. If the module
 * returns null, a NullPointerException with the message below is thrown.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.interactor.PropertyInteractor;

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
    // The module method runs again on every request, and nothing here keeps the result.
    return Preconditions.checkNotNull(instance.propertyInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
