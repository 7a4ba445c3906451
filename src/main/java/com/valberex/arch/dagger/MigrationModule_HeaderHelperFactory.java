/*
 * Creates the Dagger binding for HeaderHelper. create wraps a Context provider, and get resolves
 * that Context and calls the static headerHelper, which delegates to MigrationModule.INSTANCE.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.component.network.HeaderHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_HeaderHelperFactory implements Factory<HeaderHelper> {
  private final Provider<Context> contextProvider;

  public MigrationModule_HeaderHelperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HeaderHelper get() {
    return headerHelper(contextProvider.get());
  }

  public static MigrationModule_HeaderHelperFactory create(Provider<Context> contextProvider) {
    return new MigrationModule_HeaderHelperFactory(contextProvider);
  }

  public static HeaderHelper headerHelper(Context context) {
    // A null HeaderHelper from the module is rejected with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.headerHelper(context));
  }
}
