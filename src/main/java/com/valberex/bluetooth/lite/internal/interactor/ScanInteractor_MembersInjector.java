/*
 * Sets the scan repository field of a ScanInteractor from a provider kept at construction.
 */
package com.valberex.bluetooth.lite.internal.interactor;

import com.valberex.bluetooth.lite.internal.repository.ScanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanInteractor_MembersInjector implements MembersInjector<ScanInteractor> {
  private final Provider<ScanRepository> scanRepositoryProvider;

  public ScanInteractor_MembersInjector(Provider<ScanRepository> scanRepositoryProvider) {
    this.scanRepositoryProvider = scanRepositoryProvider;
  }

  public static MembersInjector<ScanInteractor> create(
      Provider<ScanRepository> scanRepositoryProvider) {
    return new ScanInteractor_MembersInjector(scanRepositoryProvider);
  }

  @Override
  public void injectMembers(ScanInteractor instance) {
    // The provider is read on each injectMembers call, and the result is written straight into the
    // package-private field by the static setter, which can also be called alone.
    injectScanRepository(instance, scanRepositoryProvider.get());
  }

  public static void injectScanRepository(ScanInteractor instance,
      ScanRepository scanRepository) {
    instance.scanRepository = scanRepository;
  }
}
