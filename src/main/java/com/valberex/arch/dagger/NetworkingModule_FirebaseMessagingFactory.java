/*
 * Provides FirebaseMessaging to Dagger. The factory has no dependencies, so create hands out one
 * shared factory held in InstanceHolder, and get asks NetworkingModule.INSTANCE for the value on
 * each call.
 */
package com.valberex.arch.dagger;

import com.google.firebase.messaging.FirebaseMessaging;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkingModule_FirebaseMessagingFactory implements Factory<FirebaseMessaging> {
  @Override
  public FirebaseMessaging get() {
    return firebaseMessaging();
  }

  public static NetworkingModule_FirebaseMessagingFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseMessaging firebaseMessaging() {
    return Preconditions.checkNotNullFromProvides(NetworkingModule.INSTANCE.firebaseMessaging());
  }

  /**
   * The JVM initialises this nested holder on first access to INSTANCE, so the shared factory is
   * created lazily and only once.
   */
  private static final class InstanceHolder {
    private static final NetworkingModule_FirebaseMessagingFactory INSTANCE = new NetworkingModule_FirebaseMessagingFactory();
  }
}
