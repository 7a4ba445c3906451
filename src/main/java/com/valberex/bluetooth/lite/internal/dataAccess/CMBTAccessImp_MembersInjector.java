/*
 * Dagger members injector that fills CMBTAccessImp's package-visible context and logger fields.
 * injectMembers takes one value from each provider on every call, setting the context first and
 * then the logger, and create simply pairs the two providers.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import android.content.Context;

import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTAccessImp_MembersInjector implements MembersInjector<CMBTAccessImp> {
  private final Provider<Context> contextProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public CMBTAccessImp_MembersInjector(
      Provider<Context> contextProvider, Provider<CMBTLogger> loggerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<CMBTAccessImp> create(
      Provider<Context> contextProvider, Provider<CMBTLogger> loggerProvider) {
    return new CMBTAccessImp_MembersInjector(contextProvider, loggerProvider);
  }

  @Override
  public void injectMembers(CMBTAccessImp instance) {
    injectContext(instance, contextProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * These static setters assign the fields directly, which works because the fields have default
   * access in the same package.
   */
  public static void injectContext(CMBTAccessImp instance, Context context) {
    instance.context = context;
  }

  public static void injectLogger(CMBTAccessImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
