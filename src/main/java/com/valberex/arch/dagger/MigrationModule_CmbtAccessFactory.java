/*
 * Provides CMBTAccess to Dagger. get resolves a Context and delegates to
 * MigrationModule.INSTANCE.cmbtAccess through the static cmbtAccess method.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_CmbtAccessFactory implements Factory<CMBTAccess> {
  private final Provider<Context> contextProvider;

  public MigrationModule_CmbtAccessFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CMBTAccess get() {
    return cmbtAccess(contextProvider.get());
  }

  public static MigrationModule_CmbtAccessFactory create(Provider<Context> contextProvider) {
    return new MigrationModule_CmbtAccessFactory(contextProvider);
  }

  public static CMBTAccess cmbtAccess(Context context) {
    // The null check makes a module that returns null fail here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.cmbtAccess(context));
  }
}
