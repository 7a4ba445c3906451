/*
 * Fills the scan interactor and logger fields of an existing CMBTScannerImp from two stored
 * providers. Each injectMembers call fetches one value from each provider and writes it through
 * the static setters below.
 */
package com.valberex.bluetooth.library.internal.presentation;

import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTScannerImp_MembersInjector implements MembersInjector<CMBTScannerImp> {
  private final Provider<ScanInteractor> scanInteractorProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public CMBTScannerImp_MembersInjector(Provider<ScanInteractor> scanInteractorProvider, Provider<CMBTLogger> loggerProvider) {
    this.scanInteractorProvider = scanInteractorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CMBTScannerImp> create(Provider<ScanInteractor> scanInteractorProvider, Provider<CMBTLogger> loggerProvider) {
    return new CMBTScannerImp_MembersInjector(scanInteractorProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CMBTScannerImp instance) {
    // The scan interactor is fetched and set before the logger. If its provider throws, the logger
    // field is left untouched.
    injectScanInteractor(instance, scanInteractorProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Writes the field directly with no null check. It can also be used on its own to set just this
   * field.
   */
  public static void injectScanInteractor(CMBTScannerImp instance, ScanInteractor scanInteractor) {
    instance.scanInteractor = scanInteractor;
  }

  public static void injectLogger(CMBTScannerImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
