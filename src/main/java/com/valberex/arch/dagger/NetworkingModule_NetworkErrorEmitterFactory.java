/*
 * Builds a NetworkErrorEmitter by taking a Gson from the injected provider and passing it to
 * NetworkingModule.INSTANCE. get() serves the injector, while networkErrorEmitter(Gson) serves
 * callers that already hold a Gson.
 */
package com.valberex.arch.dagger;

import com.valberex.arch.data.service.emitter.NetworkErrorEmitter;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkingModule_NetworkErrorEmitterFactory implements Factory<NetworkErrorEmitter> {
  private final Provider<Gson> gsonProvider;

  public NetworkingModule_NetworkErrorEmitterFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public NetworkErrorEmitter get() {
    return networkErrorEmitter(gsonProvider.get());
  }

  public static NetworkingModule_NetworkErrorEmitterFactory create(
      Provider<Gson> gsonProvider) {
    return new NetworkingModule_NetworkErrorEmitterFactory(gsonProvider);
  }

  public static NetworkErrorEmitter networkErrorEmitter(Gson gson) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null emitter.
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.networkErrorEmitter(gson));
  }
}
