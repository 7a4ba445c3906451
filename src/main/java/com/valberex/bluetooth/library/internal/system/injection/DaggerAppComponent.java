/*
 * Wires the library's classes together. Each inject overload takes an object that already exists
 * and sets its fields, one MembersInjector call per field, with values from AppModule's provider
 * methods. Only the Android Context goes through a cached provider, set up once in initialize, so
 * every injection reuses the first Context the module returned. All other values, such as loggers,
 * StateManager, ModuleCache and scanner access, come from a new call into AppModule on each
 * request, so whether two objects share an instance depends on AppModule. A component comes from
 * builder(), which needs an AppModule before build().
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.content.Context;

import com.valberex.bluetooth.library.CMBTFactoryImp;
import com.valberex.bluetooth.library.CMBTFactoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp_MembersInjector;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp_MembersInjector;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp_MembersInjector;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.ScanRepository_MembersInjector;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * DoubleCheck wraps the module's Context factory, so the module is asked for a context at most
   * once and every later get() returns that same value; assigned only in initialize.
   */
  private Provider<Context> providesContextProvider;

  /**
   * Source of every dependency except the cached Context; the helpers and injectors call its
   * provider methods through the static proxy methods of the AppModule_*Factory classes.
   */
  private AppModule appModule;

  /**
   * Stores the module the Builder checked, then sets up the cached Context provider from that same
   * module.
   */
  private DaggerAppComponent(Builder builder) {
    this.appModule = builder.appModule;
    initialize(builder);

  }

  /**
   * The returned Builder must receive appModule(...) before build(), or build() throws.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Reads the cached Context, then asks the module for a DataStoreAccessImp with it; each caller
   * gets the result of its own module request.
   */
  private DataStoreAccessImp getDataStoreAccessImp() {
    return AppModule_DataStoreFactory.proxyDataStore(appModule, providesContextProvider.get());
  }

  /**
   * Goes through getDataStoreAccessImp, so each ModuleCache request also makes a new data store
   * request to the module.
   */
  private ModuleCache getModuleCache() {
    return AppModule_ProvideModuleCacheFactory.proxyProvideModuleCache(appModule, getDataStoreAccessImp());
  }

  /**
   * Builds scanner access from three separate requests: a BluetoothManager, a ModuleCache (which
   * goes through the data store chain) and a logger.
   */
  private BTScannerAccess getBTScannerAccess() {
    return AppModule_BtScannerAccessImpFactory.proxyBtScannerAccessImp(appModule, AppModule_BluetoothManagerFactory.proxyBluetoothManager(appModule), getModuleCache(), AppModule_CmLoggerFactory.proxyCmLogger(appModule));
  }

  /**
   * Requests a logger, then passes it to the module's StateManager method; most injectors call
   * this, so any StateManager shared across objects has to come from AppModule.
   */
  private StateManager getStateManager() {
      return AppModule_StateManagerFactory.proxyStateManager(appModule, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // This is the only binding set up ahead of time; the rest are resolved inline on each call,
    // and this runs once per component, from the constructor.
    this.providesContextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));

  }

  /**
   * Each public inject overload forwards to a private helper that sets the fields; the helper
   * returns the same object, and that return value is not used here.
   */
  @Override
  public void inject(CMBTServiceImp valbeRexBluetoothApi) {
    injectCMBTServiceImp(valbeRexBluetoothApi);
  }

  @Override
  public void inject(DfuUpdaterAccessImp dfuUpdater) {
    injectDfuUpdaterAccessImp(dfuUpdater);
  }

  @Override
  public void inject(CMBTScannerImp cmBluetoothScannerImp) {
    injectCMBTScannerImp(cmBluetoothScannerImp);
  }

  @Override
  public void inject(ConfigApiAccessImp configAccess) {
    injectConfigApiAccessImp(configAccess);
  }

  @Override
  public void inject(ScanRepository scanRepository) {
    injectScanRepository(scanRepository);
  }

  @Override
  public void inject(UpdateRepository updateRepository) {
    injectUpdateRepository(updateRepository);
  }

  @Override
  public void inject(ConnectRepositoryImp connectRepository) {
    injectConnectRepositoryImp(connectRepository);
  }

  @Override
  public void inject(ConfigRepositoryImp configRepository) {
    injectConfigRepositoryImp(configRepository);
  }

  @Override
  public void inject(PropertyRepositoryImp propertyRepository) {
    injectPropertyRepositoryImp(propertyRepository);
  }

  @Override
  public void inject(ScanInteractor scanInteractor) {
    injectScanInteractor(scanInteractor);
  }

  @Override
  public void inject(UpdateInteractor updateInteractor) {
    injectUpdateInteractor(updateInteractor);
  }

  @Override
  public void inject(PropertyInteractor propertyInteractor) {
    injectPropertyInteractor(propertyInteractor);
  }

  @Override
  public void inject(ConnectInteractor connectInteractor) {
    injectConnectInteractor(connectInteractor);
  }

  @Override
  public void inject(StateManager stateManager) {
  }

  @Override
  public void inject(CMBTAccessImp cmbtAccessImp) {
    injectCMBTAccessImp(cmbtAccessImp);
  }

  @Override
  public void inject(DataToCloudRepositoryImp dataToCloudRepositoryImp) {
    injectDataToCloudRepositoryImp(dataToCloudRepositoryImp);
  }

  @Override
  public void inject(DataToCloudInteractor dataToCloudInteractor) {
    injectDataToCloudInteractor(dataToCloudInteractor);
  }

  @Override
  public void inject(CMBTFactoryImp cmbtFactoryImp) {
    injectCMBTFactoryImp(cmbtFactoryImp);
  }

  /**
   * Sets eleven fields on the service: the ModuleCache, scanner access and StateManager come
   * through the private helpers, the Context from the cache, and the rest from the module's
   * proxies.
   */
  private CMBTServiceImp injectCMBTServiceImp(CMBTServiceImp instance) {
    CMBTServiceImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    CMBTServiceImp_MembersInjector.injectConnectInteractor(instance, AppModule_ConnectInteractorFactory.proxyConnectInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectUpdateInteractor(instance, AppModule_UpdateInteractorFactory.proxyUpdateInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectPropertyInteractor(instance, AppModule_PropertyInteractorFactory.proxyPropertyInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectDataToCloudInteractor(instance, AppModule_DataToCloudInteractorFactory.proxyDataToCloudInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    CMBTServiceImp_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    CMBTServiceImp_MembersInjector.injectModuleCache(instance, getModuleCache());
    // getBTScannerAccess makes its own ModuleCache request, separate from the one passed on the
    // line above.
    CMBTServiceImp_MembersInjector.injectBtScanner(instance, getBTScannerAccess());
    CMBTServiceImp_MembersInjector.injectContext(instance, providesContextProvider.get());
    CMBTServiceImp_MembersInjector.injectStateManager(instance, getStateManager());
    return instance;
  }

  /**
   * Gives DFU updater access the cached Context, a logger and a StateManager.
   */
  private DfuUpdaterAccessImp injectDfuUpdaterAccessImp(DfuUpdaterAccessImp instance) {
    DfuUpdaterAccessImp_MembersInjector.injectContext(instance, providesContextProvider.get());
    DfuUpdaterAccessImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    DfuUpdaterAccessImp_MembersInjector.injectStateManager(instance, getStateManager());
    return instance;
  }

  /**
   * Takes the scan interactor and a logger straight from the module.
   */
  private CMBTScannerImp injectCMBTScannerImp(CMBTScannerImp instance) {
    CMBTScannerImp_MembersInjector.injectScanInteractor(instance, AppModule_ScanInteractorFactory.proxyScanInteractor(appModule));
    CMBTScannerImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  private ConfigApiAccessImp injectConfigApiAccessImp(ConfigApiAccessImp instance) {
    ConfigApiAccessImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Scanner access comes through the full helper chain, so this also requests a BluetoothManager,
   * a data store and a ModuleCache.
   */
  private ScanRepository injectScanRepository(ScanRepository instance) {
    ScanRepository_MembersInjector.injectScannerAccess(instance, getBTScannerAccess());
    return instance;
  }

  /**
   * Sets seven fields; the downloader, DFU updater, config API access and CMBT access all come
   * straight from the module's provider methods, not from this component's inject methods.
   */
  private UpdateRepository injectUpdateRepository(UpdateRepository instance) {
    UpdateRepository_MembersInjector.injectDownloader(instance, AppModule_DownloaderFactory.proxyDownloader(appModule));
    UpdateRepository_MembersInjector.injectUpdater(instance, AppModule_DfuUpdaterFactory.proxyDfuUpdater(appModule));
    UpdateRepository_MembersInjector.injectConfigApiAccessImp(instance, AppModule_ConfigApiAccessFactory.proxyConfigApiAccess(appModule));
    UpdateRepository_MembersInjector.injectContext(instance, providesContextProvider.get());
    UpdateRepository_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    UpdateRepository_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    UpdateRepository_MembersInjector.injectStateManager(instance, getStateManager());
    return instance;
  }

  /**
   * Gets CMBT access from the module, plus a logger and a StateManager.
   */
  private ConnectRepositoryImp injectConnectRepositoryImp(ConnectRepositoryImp instance) {
    ConnectRepositoryImp_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    ConnectRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    ConnectRepositoryImp_MembersInjector.injectStateManager(instance, getStateManager());
    return instance;
  }

  /**
   * The data store comes from getDataStoreAccessImp, which reads the cached Context; config API
   * access comes from the module.
   */
  private ConfigRepositoryImp injectConfigRepositoryImp(ConfigRepositoryImp instance) {
    ConfigRepositoryImp_MembersInjector.injectConfigApiAccessImp(instance, AppModule_ConfigApiAccessFactory.proxyConfigApiAccess(appModule));
    ConfigRepositoryImp_MembersInjector.injectDataStoreAccessImp(instance, getDataStoreAccessImp());
    ConfigRepositoryImp_MembersInjector.injectStateManager(instance, getStateManager());
    ConfigRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Also asks the module for a ConfigRepository, so property handling works with whatever config
   * instance AppModule returns.
   */
  private PropertyRepositoryImp injectPropertyRepositoryImp(PropertyRepositoryImp instance) {
    PropertyRepositoryImp_MembersInjector.injectBTAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    PropertyRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    PropertyRepositoryImp_MembersInjector.injectRegistryCache(instance, AppModule_RegistryCacheFactory.proxyRegistryCache(appModule));
    PropertyRepositoryImp_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    PropertyRepositoryImp_MembersInjector.injectDataStoreAccessImp(instance, getDataStoreAccessImp());
    return instance;
  }

  /**
   * Its only field is the scan repository, taken from the module.
   */
  private ScanInteractor injectScanInteractor(ScanInteractor instance) {
    ScanInteractor_MembersInjector.injectScanRepository(instance, AppModule_ScanRepositoryFactory.proxyScanRepository(appModule));
    return instance;
  }

  /**
   * Gets the update, connect and config repositories from the module, plus a logger and a
   * StateManager.
   */
  private UpdateInteractor injectUpdateInteractor(UpdateInteractor instance) {
    UpdateInteractor_MembersInjector.injectUpdateRepository(instance, AppModule_UpdateRepositoryFactory.proxyUpdateRepository(appModule));
    UpdateInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    UpdateInteractor_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    UpdateInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    UpdateInteractor_MembersInjector.injectStateManager(instance, getStateManager());
    return instance;
  }

  /**
   * Gets the config, property and connect repositories, a logger and a StateManager.
   */
  private PropertyInteractor injectPropertyInteractor(PropertyInteractor instance) {
    PropertyInteractor_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    PropertyInteractor_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    PropertyInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    PropertyInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    PropertyInteractor_MembersInjector.injectStateManager(instance, getStateManager());
    return instance;
  }

  /**
   * Gets three repositories and a logger but, unlike UpdateInteractor and PropertyInteractor, no
   * StateManager.
   */
  private ConnectInteractor injectConnectInteractor(ConnectInteractor instance) {
    ConnectInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    ConnectInteractor_MembersInjector.injectConfigRepository(instance, AppModule_ConfigRepositoryFactory.proxyConfigRepository(appModule));
    ConnectInteractor_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    ConnectInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Gets the cached Context, a logger and a StateManager.
   */
  private CMBTAccessImp injectCMBTAccessImp(CMBTAccessImp instance) {
    CMBTAccessImp_MembersInjector.injectContext(instance, providesContextProvider.get());
    CMBTAccessImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    CMBTAccessImp_MembersInjector.injectStateManager(instance, getStateManager());
    return instance;
  }

  /**
   * Combines CMBT access, config API access and the property repository from the module with a
   * data store built here from the cached Context.
   */
  private DataToCloudRepositoryImp injectDataToCloudRepositoryImp(DataToCloudRepositoryImp instance) {
    DataToCloudRepositoryImp_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    DataToCloudRepositoryImp_MembersInjector.injectConfigApiAccessImp(instance, AppModule_ConfigApiAccessFactory.proxyConfigApiAccess(appModule));
    DataToCloudRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    DataToCloudRepositoryImp_MembersInjector.injectDataStoreAccessImp(instance, getDataStoreAccessImp());
    DataToCloudRepositoryImp_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    return instance;
  }

  /**
   * Its only field is the cloud repository, taken from the module.
   */
  private DataToCloudInteractor injectDataToCloudInteractor(DataToCloudInteractor instance) {
    DataToCloudInteractor_MembersInjector.injectDataToCloudRepository(instance, AppModule_DataToCloudRepositoryFactory.proxyDataToCloudRepository(appModule));
    return instance;
  }

  /**
   * Gives the factory a ModuleCache built through the data store chain, and a logger.
   */
  private CMBTFactoryImp injectCMBTFactoryImp(CMBTFactoryImp instance) {
    CMBTFactoryImp_MembersInjector.injectModuleCache(instance, getModuleCache());
    CMBTFactoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Holds the one required module until build() creates the component.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Throws IllegalStateException if appModule(...) was never called, so no component exists
      // without its module.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // A null module fails here with NullPointerException instead of at build().
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
