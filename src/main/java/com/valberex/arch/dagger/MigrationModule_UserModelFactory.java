/*
 * Provides UserModel to Dagger. get takes a Context from contextProvider and returns whatever
 * MigrationModule.INSTANCE.userModel builds from it.
 */
package com.valberex.arch.dagger;

import android.content.Context;

import com.valberex.architecture.component.user.repository.model.UserModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MigrationModule_UserModelFactory implements Factory<UserModel> {
  private final Provider<Context> contextProvider;

  public MigrationModule_UserModelFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserModel get() {
    return userModel(contextProvider.get());
  }

  public static MigrationModule_UserModelFactory create(Provider<Context> contextProvider) {
    return new MigrationModule_UserModelFactory(contextProvider);
  }

  public static UserModel userModel(Context context) {
    // The module's result is checked for null, and a null throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(MigrationModule.INSTANCE.userModel(context));
  }
}
