/*
 * Dagger members injector that fills ScanInteractor's scanRepository from a provider, calling
 * get() once on every injectMembers call.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.ScanRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanInteractor_MembersInjector implements MembersInjector<ScanInteractor> {
  private final Provider<ScanRepository> scanRepositoryProvider;

  /**
   * Keeps the provider unqueried until injection.
   */
  public ScanInteractor_MembersInjector(Provider<ScanRepository> scanRepositoryProvider) {
    this.scanRepositoryProvider = scanRepositoryProvider;
  }

  public static MembersInjector<ScanInteractor> create(Provider<ScanRepository> scanRepositoryProvider) {
    return new ScanInteractor_MembersInjector(scanRepositoryProvider);
  }

  @Override
  public void injectMembers(ScanInteractor instance) {
    injectScanRepository(instance, scanRepositoryProvider.get());
  }

  /**
   * Sets the field directly, replacing any previous repository, so it also works outside
   * injectMembers.
   */
  public static void injectScanRepository(ScanInteractor instance, ScanRepository scanRepository) {
    instance.scanRepository = scanRepository;
  }
}
