/*
 * Supplies all eleven dependencies of an existing CMBTServiceImp: the logger, four interactors,
 * the config and connect repositories, the module cache, the scanner access, an Android Context
 * and the state manager. The constructor keeps one provider per dependency. injectMembers draws a
 * value from each provider and passes it to the matching static setter, which assigns the
 * service's field directly, so those fields must be visible from this package. Whether a provider
 * returns a shared or a fresh object is not decided here; it depends on how each provider was
 * built.
 */
package com.valberex.bluetooth.library.internal.presentation;

import android.content.Context;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CMBTServiceImp_MembersInjector implements MembersInjector<CMBTServiceImp> {
  private final Provider<CMBTLogger> loggerProvider;

  private final Provider<ConnectInteractor> connectInteractorProvider;

  private final Provider<UpdateInteractor> updateInteractorProvider;

  private final Provider<PropertyInteractor> propertyInteractorProvider;

  private final Provider<DataToCloudInteractor> dataToCloudInteractorProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<ModuleCache> moduleCacheProvider;

  private final Provider<BTScannerAccess> btScannerProvider;

  /**
   * The Context comes through a provider like every other dependency, so this class does not
   * decide which Context object the service receives.
   */
  private final Provider<Context> contextProvider;

  private final Provider<StateManager> stateManagerProvider;

  /**
   * Each parameter has a distinct Provider type, so passing two of them in the wrong order does
   * not compile. No provider is checked for null, so a null one fails only when injectMembers
   * calls get on it.
   */
  public CMBTServiceImp_MembersInjector(Provider<CMBTLogger> loggerProvider, Provider<ConnectInteractor> connectInteractorProvider, Provider<UpdateInteractor> updateInteractorProvider, Provider<PropertyInteractor> propertyInteractorProvider, Provider<DataToCloudInteractor> dataToCloudInteractorProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<ModuleCache> moduleCacheProvider, Provider<BTScannerAccess> btScannerProvider, Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider) {
    this.loggerProvider = loggerProvider;
    this.connectInteractorProvider = connectInteractorProvider;
    this.updateInteractorProvider = updateInteractorProvider;
    this.propertyInteractorProvider = propertyInteractorProvider;
    this.dataToCloudInteractorProvider = dataToCloudInteractorProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
    this.moduleCacheProvider = moduleCacheProvider;
    this.btScannerProvider = btScannerProvider;
    this.contextProvider = contextProvider;
    this.stateManagerProvider = stateManagerProvider;
  }

  /**
   * Builds the same injector statically and returns it as the MembersInjector interface, so
   * callers see only injectMembers.
   */
  public static MembersInjector<CMBTServiceImp> create(Provider<CMBTLogger> loggerProvider, Provider<ConnectInteractor> connectInteractorProvider, Provider<UpdateInteractor> updateInteractorProvider, Provider<PropertyInteractor> propertyInteractorProvider, Provider<DataToCloudInteractor> dataToCloudInteractorProvider, Provider<ConfigRepository> configRepositoryProvider, Provider<ConnectRepository> connectRepositoryProvider, Provider<ModuleCache> moduleCacheProvider, Provider<BTScannerAccess> btScannerProvider, Provider<Context> contextProvider, Provider<StateManager> stateManagerProvider) {
    return new CMBTServiceImp_MembersInjector(loggerProvider, connectInteractorProvider, updateInteractorProvider, propertyInteractorProvider, dataToCloudInteractorProvider, configRepositoryProvider, connectRepositoryProvider, moduleCacheProvider, btScannerProvider, contextProvider, stateManagerProvider);
  }

  @Override
  public void injectMembers(CMBTServiceImp instance) {
    // Injection runs top to bottom, logger first, and each get is called once per injectMembers
    // call. An exception from any provider stops the sequence, leaving the earlier fields set and
    // the later ones unchanged. Calling injectMembers twice calls every provider again and
    // overwrites all eleven fields.
    injectLogger(instance, loggerProvider.get());
    injectConnectInteractor(instance, connectInteractorProvider.get());
    injectUpdateInteractor(instance, updateInteractorProvider.get());
    injectPropertyInteractor(instance, propertyInteractorProvider.get());
    injectDataToCloudInteractor(instance, dataToCloudInteractorProvider.get());
    injectConfigRepository(instance, configRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
    injectModuleCache(instance, moduleCacheProvider.get());
    injectBtScanner(instance, btScannerProvider.get());
    injectContext(instance, contextProvider.get());
    injectStateManager(instance, stateManagerProvider.get());
  }

  /**
   * Each static setter below assigns one field with no null check, so a null argument is stored as
   * null. A setter can set a single dependency on a service without building the injector.
   */
  public static void injectLogger(CMBTServiceImp instance, CMBTLogger logger) {
    instance.logger = logger;
  }

  public static void injectConnectInteractor(CMBTServiceImp instance, ConnectInteractor connectInteractor) {
    instance.connectInteractor = connectInteractor;
  }

  public static void injectUpdateInteractor(CMBTServiceImp instance, UpdateInteractor updateInteractor) {
    instance.updateInteractor = updateInteractor;
  }

  public static void injectPropertyInteractor(CMBTServiceImp instance, PropertyInteractor propertyInteractor) {
    instance.propertyInteractor = propertyInteractor;
  }

  public static void injectDataToCloudInteractor(CMBTServiceImp instance, DataToCloudInteractor dataToCloudInteractor) {
    instance.dataToCloudInteractor = dataToCloudInteractor;
  }

  public static void injectConfigRepository(CMBTServiceImp instance, ConfigRepository configRepository) {
    instance.configRepository = configRepository;
  }

  public static void injectConnectRepository(CMBTServiceImp instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }

  public static void injectModuleCache(CMBTServiceImp instance, ModuleCache moduleCache) {
    instance.moduleCache = moduleCache;
  }

  public static void injectBtScanner(CMBTServiceImp instance, BTScannerAccess btScanner) {
    instance.btScanner = btScanner;
  }

  /**
   * The Context is stored exactly as received; which kind of Context it is depends on the
   * provider.
   */
  public static void injectContext(CMBTServiceImp instance, Context context) {
    instance.context = context;
  }

  public static void injectStateManager(CMBTServiceImp instance, StateManager stateManager) {
    instance.stateManager = stateManager;
  }
}
