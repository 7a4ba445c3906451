/*
 * Supplies GlobalViewModel instances to Dagger. get pulls a NetworkErrorEmitter from the held
 * provider and passes it to newInstance, which calls the constructor. Nothing is cached here, so
 * each get call yields a new view model.
 */
package com.valberex.arch.activity.global;

import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GlobalViewModel_Factory implements Factory<GlobalViewModel> {
  private final Provider<NetworkErrorEmitter> networkErrorEmitterProvider;

  public GlobalViewModel_Factory(Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    this.networkErrorEmitterProvider = networkErrorEmitterProvider;
  }

  @Override
  public GlobalViewModel get() {
    // The emitter is resolved again on every call, so whether it is shared is decided by the
    // provider given to create.
    return newInstance(networkErrorEmitterProvider.get());
  }

  public static GlobalViewModel_Factory create(
      Provider<NetworkErrorEmitter> networkErrorEmitterProvider) {
    return new GlobalViewModel_Factory(networkErrorEmitterProvider);
  }

  public static GlobalViewModel newInstance(NetworkErrorEmitter networkErrorEmitter) {
    return new GlobalViewModel(networkErrorEmitter);
  }
}
