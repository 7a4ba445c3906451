/*
 * Provides ValberexService to Dagger. get resolves a Retrofit from its provider, passes it to
 * NetworkingModule.INSTANCE.valberexService and returns that method's result.
 */
package com.valberex.arch.dagger;

import com.valberex.arch.data.service.ValberexService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkingModule_ValberexServiceFactory implements Factory<ValberexService> {
  /**
   * The Retrofit is fetched on each get call rather than stored.
   */
  private final Provider<Retrofit> retrofitProvider;

  public NetworkingModule_ValberexServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ValberexService get() {
    return valberexService(retrofitProvider.get());
  }

  public static NetworkingModule_ValberexServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkingModule_ValberexServiceFactory(retrofitProvider);
  }

  public static ValberexService valberexService(Retrofit retrofit) {
    // A null service from the module throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.valberexService(retrofit));
  }
}
