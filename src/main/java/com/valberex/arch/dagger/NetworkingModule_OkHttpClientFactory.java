/*
 * Produces an OkHttpClient from NetworkingModule.INSTANCE, feeding it the HeaderInterceptor
 * fetched from the stored provider on each get() call. Nothing is cached here, so two get() calls
 * run the module method twice.
 */
package com.valberex.arch.dagger;

import com.valberex.arch.data.service.interceptor.HeaderInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkingModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  public NetworkingModule_OkHttpClientFactory(
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    this.headerInterceptorProvider = headerInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor provider is resolved before the module method runs, so a failure there
    // surfaces before any client is built.
    return okHttpClient(headerInterceptorProvider.get());
  }

  public static NetworkingModule_OkHttpClientFactory create(
      Provider<HeaderInterceptor> headerInterceptorProvider) {
    return new NetworkingModule_OkHttpClientFactory(headerInterceptorProvider);
  }

  public static OkHttpClient okHttpClient(HeaderInterceptor headerInterceptor) {
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.okHttpClient(headerInterceptor));
  }
}
