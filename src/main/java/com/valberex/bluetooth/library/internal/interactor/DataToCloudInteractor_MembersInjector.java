/*
 * Dagger members injector that sets DataToCloudInteractor's single dataToCloudRepository field
 * from its provider each time injectMembers is called.
 */
package com.valberex.bluetooth.library.internal.interactor;

import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataToCloudInteractor_MembersInjector implements MembersInjector<DataToCloudInteractor> {
  private final Provider<DataToCloudRepository> dataToCloudRepositoryProvider;

  /**
   * Holds the provider without calling it; get() happens only in injectMembers.
   */
  public DataToCloudInteractor_MembersInjector(Provider<DataToCloudRepository> dataToCloudRepositoryProvider) {
    this.dataToCloudRepositoryProvider = dataToCloudRepositoryProvider;
  }

  public static MembersInjector<DataToCloudInteractor> create(Provider<DataToCloudRepository> dataToCloudRepositoryProvider) {
    return new DataToCloudInteractor_MembersInjector(dataToCloudRepositoryProvider);
  }

  @Override
  public void injectMembers(DataToCloudInteractor instance) {
    // A new get() per call, so two injected instances share a repository only if the provider
    // returns the same object.
    injectDataToCloudRepository(instance, dataToCloudRepositoryProvider.get());
  }

  public static void injectDataToCloudRepository(DataToCloudInteractor instance, DataToCloudRepository dataToCloudRepository) {
    instance.dataToCloudRepository = dataToCloudRepository;
  }
}
