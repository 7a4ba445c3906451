/*
 * Hands CMBTWrapper values to Dagger by feeding a Context from contextProvider into
 * MigrationModule.INSTANCE.cmbtWrapper each time get is called.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_CmbtWrapperFactory implements Factory<CMBTWrapper> {
  private final Provider<Context> contextProvider;

  public MigrationModule_CmbtWrapperFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CMBTWrapper get() {
    return cmbtWrapper(contextProvider.get());
  }

  public static MigrationModule_CmbtWrapperFactory create(Provider<Context> contextProvider) {
    return new MigrationModule_CmbtWrapperFactory(contextProvider);
  }

  public static CMBTWrapper cmbtWrapper(Context context) {
    // Whether the same wrapper comes back each time is up to the module method; this step adds the
    // non-null check.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.cmbtWrapper(context));
  }
}
