/*
 * Fills the two @Inject fields of a CMBTScannerImp by taking one value from each Provider at
 * injection time and assigning it directly. These direct writes need the fields to be
 * package-private and in this same package; making them private would break them.
 */
package com.valberex.bluetooth.lite.internal.presentation;

import com.valberex.bluetooth.lite.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTScannerImp_MembersInjector implements MembersInjector<CMBTScannerImp> {
  private final Provider<ScanInteractor> scanInteractorProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public CMBTScannerImp_MembersInjector(
      Provider<ScanInteractor> scanInteractorProvider,
      Provider<CMBTLogger> loggerProvider) {
    this.scanInteractorProvider = scanInteractorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CMBTScannerImp> create(
      Provider<ScanInteractor> scanInteractorProvider,
      Provider<CMBTLogger> loggerProvider) {
    return new CMBTScannerImp_MembersInjector(scanInteractorProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CMBTScannerImp instance) {
    // Each call to injectMembers asks the providers again, so whether instances are shared depends
    // on how the providers are scoped.
    injectScanInteractor(instance, scanInteractorProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Each static setter writes exactly one field and can be used without an injector instance.
   */
  public static void injectScanInteractor(
      CMBTScannerImp instance, ScanInteractor scanInteractor) {
    instance.scanInteractor = scanInteractor;
  }

  public static void injectLogger(CMBTScannerImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
