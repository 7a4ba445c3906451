/*
 * Supplies a ScanRepository from AppModule.scanRepository(); the factory holds only the module,
 * and get(), provideInstance and proxyScanRepository pass it along so the module method runs once
 * per request.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import com.valberex.bluetooth.library.internal.repository.ScanRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ScanRepositoryFactory implements Factory<ScanRepository> {
  private final AppModule module;

  public AppModule_ScanRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ScanRepository get() {
    return provideInstance(module);
  }

  public static ScanRepository provideInstance(AppModule module) {
    return proxyScanRepository(module);
  }

  public static AppModule_ScanRepositoryFactory create(AppModule module) {
    return new AppModule_ScanRepositoryFactory(module);
  }

  public static ScanRepository proxyScanRepository(AppModule instance) {
    // Throws a NullPointerException with this message if scanRepository() returns null, otherwise
    // returns its value.
    return Preconditions.checkNotNull(instance.scanRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
