/*
 * Exposes the API base URL string to Dagger by resolving a Context from its provider and handing
 * it to ApplicationModule.INSTANCE.apiBaseUrl on every get call.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ApiBaseUrlFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public ApplicationModule_ApiBaseUrlFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return apiBaseUrl(contextProvider.get());
  }

  public static ApplicationModule_ApiBaseUrlFactory create(Provider<Context> contextProvider) {
    return new ApplicationModule_ApiBaseUrlFactory(contextProvider);
  }

  public static String apiBaseUrl(Context context) {
    // A null result from the module throws a NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.INSTANCE.apiBaseUrl(context));
  }
}
