/*
 * Dagger MembersInjector that fills ConnectRepositoryImp's two @Inject fields, taking a value from
 * each Provider on every injectMembers call. The static inject methods each set one field and can
 * be called without an injector instance, as they write the package-private fields directly.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectRepositoryImp_MembersInjector implements MembersInjector<ConnectRepositoryImp> {
  private final Provider<CMBTAccess> cmbtAccessProvider;

  private final Provider<CMBTLogger> loggerProvider;

  public ConnectRepositoryImp_MembersInjector(
      Provider<CMBTAccess> cmbtAccessProvider, Provider<CMBTLogger> loggerProvider) {
    this.cmbtAccessProvider = cmbtAccessProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<ConnectRepositoryImp> create(
      Provider<CMBTAccess> cmbtAccessProvider, Provider<CMBTLogger> loggerProvider) {
    return new ConnectRepositoryImp_MembersInjector(cmbtAccessProvider, loggerProvider);
  }

  @Override
  public void injectMembers(ConnectRepositoryImp instance) {
    // The two fields are set independently, and nothing in ConnectRepositoryImp reads them while
    // injection is running, so their order does not matter.
    injectCmbtAccess(instance, cmbtAccessProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectCmbtAccess(ConnectRepositoryImp instance, CMBTAccess cmbtAccess) {
    instance.cmbtAccess = cmbtAccess;
  }

  public static void injectLogger(ConnectRepositoryImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }
}
