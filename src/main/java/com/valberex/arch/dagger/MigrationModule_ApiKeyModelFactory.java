/*
 * Provides ApiKeyModel to Dagger. get takes a Context from contextProvider and delegates to
 * MigrationModule.INSTANCE.apiKeyModel, and create wraps a context provider in a new factory.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ApiKeyModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_ApiKeyModelFactory implements Factory<ApiKeyModel> {
  private final Provider<Context> contextProvider;

  public MigrationModule_ApiKeyModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ApiKeyModel get() {
    return apiKeyModel(contextProvider.get());
  }

  public static MigrationModule_ApiKeyModelFactory create(Provider<Context> contextProvider) {
    return new MigrationModule_ApiKeyModelFactory(contextProvider);
  }

  public static ApiKeyModel apiKeyModel(Context context) {
    // Rejects a null module result with a NullPointerException, so a missing key model fails at
    // injection.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.apiKeyModel(context));
  }
}
