/*
 * Sets the single scanner access field of an existing ScanRepository. Each injectMembers call
 * takes one value from the stored provider and assigns it through the static setter.
 */
package com.valberex.bluetooth.library.internal.repository;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanRepository_MembersInjector implements MembersInjector<ScanRepository> {
  private final Provider<BTScannerAccess> scannerAccessProvider;

  public ScanRepository_MembersInjector(Provider<BTScannerAccess> scannerAccessProvider) {
    this.scannerAccessProvider = scannerAccessProvider;
  }

  public static MembersInjector<ScanRepository> create(Provider<BTScannerAccess> scannerAccessProvider) {
    return new ScanRepository_MembersInjector(scannerAccessProvider);
  }

  @Override
  public void injectMembers(ScanRepository instance) {
    injectScannerAccess(instance, scannerAccessProvider.get());
  }

  /**
   * No null check is made; the static form sets the field without an injector.
   */
  public static void injectScannerAccess(ScanRepository instance, BTScannerAccess scannerAccess) {
    instance.scannerAccess = scannerAccess;
  }
}
