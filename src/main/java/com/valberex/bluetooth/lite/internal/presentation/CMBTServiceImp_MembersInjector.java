/*
 * Supplies the six @Inject fields of a CMBTServiceImp, each from its own Provider, by writing the
 * package-private fields directly from this same package. A caller builds it through create or the
 * constructor with the providers in one fixed order, then calls injectMembers on each instance.
 */
package com.valberex.bluetooth.lite.internal.presentation;

import android.content.Context;

import com.valberex.bluetooth.lite.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.lite.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.lite.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTServiceImp_MembersInjector implements MembersInjector<CMBTServiceImp> {
  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<ConnectInteractor> connectInteractorProvider;

  private final Provider<PropertyInteractor> propertyInteractorProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<BTScannerAccess> btScannerProvider;

  private final Provider<Context> contextProvider;

  /**
   * The providers are only stored here, and none is asked for a value until injectMembers, so
   * creating the injector resolves no dependencies.
   */
  public CMBTServiceImp_MembersInjector(
      Provider<CMBTLogger> loggerProvider,
      Provider<ConnectInteractor> connectInteractorProvider,
      Provider<PropertyInteractor> propertyInteractorProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<BTScannerAccess> btScannerProvider,
      Provider<Context> contextProvider) {
    this.loggerProvider = loggerProvider;
    this.connectInteractorProvider = connectInteractorProvider;
    this.propertyInteractorProvider = propertyInteractorProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.btScannerProvider = btScannerProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Every provider has a distinct type, so passing the arguments in the wrong order fails to
   * compile rather than assigning fields wrongly.
   */
  public static MembersInjector<CMBTServiceImp> create(
      Provider<CMBTLogger> loggerProvider,
      Provider<ConnectInteractor> connectInteractorProvider,
      Provider<PropertyInteractor> propertyInteractorProvider,
      Provider<ConnectRepository> connectRepositoryProvider,
      Provider<BTScannerAccess> btScannerProvider,
      Provider<Context> contextProvider) {
    return new CMBTServiceImp_MembersInjector(
        loggerProvider,
        connectInteractorProvider,
        propertyInteractorProvider,
        connectRepositoryProvider,
        btScannerProvider,
        contextProvider);
  }

  @Override
  public void injectMembers(CMBTServiceImp instance) {
    // Fields are set in declaration order, with one get() per provider for each injected instance.
    // An exception from a provider stops the remaining fields from being set.
    injectLogger(instance, loggerProvider.get());
    injectConnectInteractor(instance, connectInteractorProvider.get());
    injectPropertyInteractor(instance, propertyInteractorProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectBtScanner(instance, btScannerProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Each static setter writes exactly one field and can be called without an injector instance.
   */
  public static void injectLogger(CMBTServiceImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectConnectInteractor(
      CMBTServiceImp instance, ConnectInteractor connectInteractor) {
    instance.connectInteractor = connectInteractor;
  }

  public static void injectPropertyInteractor(
      CMBTServiceImp instance, PropertyInteractor propertyInteractor) {
    instance.propertyInteractor = propertyInteractor;
  }

  public static void injectConnectRepository(
      CMBTServiceImp instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectBtScanner(CMBTServiceImp instance, BTScannerAccess btScanner) {
    instance.btScanner = btScanner;
  }

  public static void injectContext(CMBTServiceImp instance, Context context) {
    instance.context = context;
  }
}
