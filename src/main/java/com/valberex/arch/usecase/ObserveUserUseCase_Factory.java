/*
 * Builds ObserveUserUseCase objects for Dagger: get() pulls a UserModel from the stored provider
 * and hands it to newInstance, which calls the constructor.
 */
package com.valberex.arch.usecase;

import com.valberex.architecture.component.user.repository.model.UserModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ObserveUserUseCase_Factory implements Factory<ObserveUserUseCase> {
  private final Provider<UserModel> userModelProvider;

  public ObserveUserUseCase_Factory(Provider<UserModel> userModelProvider) {
    this.userModelProvider = userModelProvider;
  }

  @Override
  public ObserveUserUseCase get() {
    // Builds a new use case on every call, while whether the UserModel is shared depends on how
    // the provider is bound.
    return newInstance(userModelProvider.get());
  }

  public static ObserveUserUseCase_Factory create(Provider<UserModel> userModelProvider) {
    return new ObserveUserUseCase_Factory(userModelProvider);
  }

  public static ObserveUserUseCase newInstance(UserModel userModel) {
    return new ObserveUserUseCase(userModel);
  }
}
