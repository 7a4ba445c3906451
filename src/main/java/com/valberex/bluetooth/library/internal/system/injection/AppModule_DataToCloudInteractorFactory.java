/*
 * Gives Dagger a DataToCloudInteractor by calling dataToCloudInteractor() on the AppModule passed
 * at creation; create and the constructor are equivalent, and each get() repeats the module call
 * since the factory keeps no instance.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DataToCloudInteractorFactory implements Factory<DataToCloudInteractor> {
  private final AppModule module;

  public AppModule_DataToCloudInteractorFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataToCloudInteractor get() {
    return provideInstance(module);
  }

  public static DataToCloudInteractor provideInstance(AppModule module) {
    return proxyDataToCloudInteractor(module);
  }

  public static AppModule_DataToCloudInteractorFactory create(AppModule module) {
    return new AppModule_DataToCloudInteractorFactory(module);
  }

  public static DataToCloudInteractor proxyDataToCloudInteractor(AppModule instance) {
    // Rejects a null from the module with a NullPointerException carrying this message, so
    // consumers get a non-null interactor.
    return Preconditions.checkNotNull(instance.dataToCloudInteractor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
