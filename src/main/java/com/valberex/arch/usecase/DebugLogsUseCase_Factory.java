/*
 * Dagger factory that builds a DebugLogsUseCase from a Context. get() fetches a Context from the
 * provider and wraps it in a new use case each time.
 */
package com.valberex.arch.usecase;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DebugLogsUseCase_Factory implements Factory<DebugLogsUseCase> {
  private final Provider<Context> contextProvider;

  public DebugLogsUseCase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugLogsUseCase get() {
    return newInstance(contextProvider.get());
  }

  public static DebugLogsUseCase_Factory create(Provider<Context> contextProvider) {
    return new DebugLogsUseCase_Factory(contextProvider);
  }

  /**
   * Lets callers that already hold a Context build the use case without a provider.
   */
  public static DebugLogsUseCase newInstance(Context context) {
    return new DebugLogsUseCase(context);
  }
}
