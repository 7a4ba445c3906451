/*
 * Constructs HeaderInterceptor objects directly through their constructor, wiring in a
 * HeaderHelper taken from the stored provider; each get() makes a fresh interceptor.
 */
package com.valberex.arch.data.service.interceptor;

import com.valberex.architecture.component.network.HeaderHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeaderInterceptor_Factory implements Factory<HeaderInterceptor> {
  private final Provider<HeaderHelper> headerHelperProvider;

  public HeaderInterceptor_Factory(Provider<HeaderHelper> headerHelperProvider) {
    this.headerHelperProvider = headerHelperProvider;
  }

  @Override
  public HeaderInterceptor get() {
    return newInstance(headerHelperProvider.get());
  }

  public static HeaderInterceptor_Factory create(Provider<HeaderHelper> headerHelperProvider) {
    return new HeaderInterceptor_Factory(headerHelperProvider);
  }

  public static HeaderInterceptor newInstance(HeaderHelper headerHelper) {
    // Unlike the module-backed factories, no null check is applied here, since a constructor call
    // cannot return null.
    return new HeaderInterceptor(headerHelper);
  }
}
