/*
 * Supplies SessionModel to Dagger. get resolves a Context from contextProvider and asks
 * MigrationModule.INSTANCE for the session model via the static sessionModel method.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.component.user.repository.model.SessionModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_SessionModelFactory implements Factory<SessionModel> {
  private final Provider<Context> contextProvider;

  public MigrationModule_SessionModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionModel get() {
    return sessionModel(contextProvider.get());
  }

  public static MigrationModule_SessionModelFactory create(Provider<Context> contextProvider) {
    return new MigrationModule_SessionModelFactory(contextProvider);
  }

  public static SessionModel sessionModel(Context context) {
    // Callers of this method never receive null, because a null module result throws instead.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.sessionModel(context));
  }
}
