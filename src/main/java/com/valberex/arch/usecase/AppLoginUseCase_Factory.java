/*
 * Dagger factory for AppLoginUseCase, which needs a backend service, a FirebaseMessaging instance,
 * an UpdateLoginDataUseCase and a network-error emitter. Each get call asks all four providers
 * afresh and hands the results to newInstance. The factory keeps no instance, so what is shared
 * depends on the providers. The nested UpdateLoginDataUseCase also comes through a provider, so it
 * is created or looked up only when get runs.
 */
package com.valberex.arch.usecase;

import com.valberex.arch.data.service.ValberexService;
import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;
import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppLoginUseCase_Factory implements Factory<AppLoginUseCase> {
  private final Provider<ValberexService> valberexServiceProvider;

  private final Provider<FirebaseMessaging> firebaseMessagingProvider;

  private final Provider<UpdateLoginDataUseCase> updateLoginDataUseCaseProvider;

  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public AppLoginUseCase_Factory(Provider<ValberexService> valberexServiceProvider,
      Provider<FirebaseMessaging> firebaseMessagingProvider,
      Provider<UpdateLoginDataUseCase> updateLoginDataUseCaseProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.valberexServiceProvider = valberexServiceProvider;
    this.firebaseMessagingProvider = firebaseMessagingProvider;
    this.updateLoginDataUseCaseProvider = updateLoginDataUseCaseProvider;
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public AppLoginUseCase get() {
    // Providers are called in the order of the constructor parameters. If any provider throws, no
    // use case is built.
    return newInstance(valberexServiceProvider.get(), firebaseMessagingProvider.get(), updateLoginDataUseCaseProvider.get(), networkErrorEmitterProvider.get());
  }

  public static AppLoginUseCase_Factory create(Provider<ValberexService> valberexServiceProvider,
      Provider<FirebaseMessaging> firebaseMessagingProvider,
      Provider<UpdateLoginDataUseCase> updateLoginDataUseCaseProvider,
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new AppLoginUseCase_Factory(valberexServiceProvider, firebaseMessagingProvider, updateLoginDataUseCaseProvider, networkErrorEmitterProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build the use case without providers.
   * Arguments must follow this order.
   */
  public static AppLoginUseCase newInstance(ValberexService valberexService,
      FirebaseMessaging firebaseMessaging, UpdateLoginDataUseCase updateLoginDataUseCase,
      NetworkErrorEmitter networkErrorEmitter) {
    return new AppLoginUseCase(valberexService, firebaseMessaging, updateLoginDataUseCase, networkErrorEmitter);
  }
}
