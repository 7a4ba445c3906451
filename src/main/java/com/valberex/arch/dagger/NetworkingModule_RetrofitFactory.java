/*
 * Assembles a Retrofit instance from three provided inputs: an OkHttpClient, a base URL string and
 * a Gson. On every call get() resolves the providers in that order and hands the values to
 * NetworkingModule.INSTANCE.retrofit, and a null result from it is rejected with a
 * NullPointerException.
 */
package com.valberex.arch.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkingModule_RetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Whatever String this provider returns is passed unchanged as the base URL; this class does not
   * check its format or whether it is empty.
   */
  private final Provider<String> baseUrlProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkingModule_RetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<String> baseUrlProvider, Provider<Gson> gsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return retrofit(okHttpClientProvider.get(), baseUrlProvider.get(), gsonProvider.get());
  }

  public static NetworkingModule_RetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<String> baseUrlProvider,
      Provider<Gson> gsonProvider) {
    return new NetworkingModule_RetrofitFactory(okHttpClientProvider, baseUrlProvider, gsonProvider);
  }

  public static Retrofit retrofit(OkHttpClient okHttpClient, String baseUrl, Gson gson) {
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.retrofit(okHttpClient, baseUrl, gson));
  }
}
