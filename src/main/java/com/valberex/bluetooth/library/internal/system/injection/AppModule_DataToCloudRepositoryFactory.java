/*
 * Produces a DataToCloudRepository for Dagger: get() forwards the held AppModule to the static
 * provideInstance, which can also be called directly, and that reaches dataToCloudRepository()
 * anew on each request.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_DataToCloudRepositoryFactory implements Factory<DataToCloudRepository> {
  private final AppModule module;

  public AppModule_DataToCloudRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataToCloudRepository get() {
    return provideInstance(module);
  }

  public static DataToCloudRepository provideInstance(AppModule module) {
    return proxyDataToCloudRepository(module);
  }

  public static AppModule_DataToCloudRepositoryFactory create(AppModule module) {
    return new AppModule_DataToCloudRepositoryFactory(module);
  }

  public static DataToCloudRepository proxyDataToCloudRepository(AppModule instance) {
    // checkNotNull returns the value unchanged when it is non-null and throws a
    // NullPointerException with this message otherwise.
    return Preconditions.checkNotNull(instance.dataToCloudRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
