/*
 * Supplies the Gson instance from NetworkingModule.INSTANCE. The factory object is shared, loaded
 * lazily through a holder class, and each get() call asks the module again rather than caching the
 * result.
 */
package com.valberex.arch.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkingModule_GsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return gson();
  }

  public static NetworkingModule_GsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson gson() {
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.gson());
  }

  private static final class InstanceHolder {
    private static final NetworkingModule_GsonFactory INSTANCE = new NetworkingModule_GsonFactory();
  }
}
