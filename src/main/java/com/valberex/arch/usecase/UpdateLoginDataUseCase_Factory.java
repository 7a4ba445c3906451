/*
 * Supplies UpdateLoginDataUseCase instances to Dagger by pairing a SessionModel with a
 * SharedPreferences instance; get() resolves both providers and newInstance passes them to the
 * constructor.
 */
package com.valberex.arch.usecase;

import android.content.SharedPreferences;

import com.valberex.architecture.component.user.repository.model.SessionModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateLoginDataUseCase_Factory implements Factory<UpdateLoginDataUseCase> {
  private final Provider<SessionModel> sessionModelProvider;

  /**
   * Any SharedPreferences binding fits this type, so which preferences file is used is fixed by
   * the provider and not here.
   */
  private final Provider<SharedPreferences> defaultSharedPreferencesProvider;

  public UpdateLoginDataUseCase_Factory(Provider<SessionModel> sessionModelProvider,
      Provider<SharedPreferences> defaultSharedPreferencesProvider) {
    this.sessionModelProvider = sessionModelProvider;
    this.defaultSharedPreferencesProvider = defaultSharedPreferencesProvider;
  }

  @Override
  public UpdateLoginDataUseCase get() {
    // Resolves the session first and then the preferences, matching the constructor, and asks both
    // providers again on each call.
    return newInstance(sessionModelProvider.get(), defaultSharedPreferencesProvider.get());
  }

  public static UpdateLoginDataUseCase_Factory create(Provider<SessionModel> sessionModelProvider,
      Provider<SharedPreferences> defaultSharedPreferencesProvider) {
    return new UpdateLoginDataUseCase_Factory(sessionModelProvider, defaultSharedPreferencesProvider);
  }

  public static UpdateLoginDataUseCase newInstance(SessionModel sessionModel, SharedPreferences defaultSharedPreferences) {
    return new UpdateLoginDataUseCase(sessionModel, defaultSharedPreferences);
  }
}
