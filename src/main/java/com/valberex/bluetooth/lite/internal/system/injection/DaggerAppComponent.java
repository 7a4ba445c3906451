/*
 * Fills in the library's objects by field injection. A caller builds the component with an
 * AppModule, then passes objects that already exist to an inject overload. Each overload sends the
 * object to a private helper, which sets its fields through that type's MembersInjector. Each
 * dependency is fetched at injection time by calling the matching AppModule method through the
 * factories' static proxy methods. The only value cached here is the Context, which is set up once
 * in initialize.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import android.content.Context;

import com.valberex.bluetooth.lite.CMBTFactoryImp;
import com.valberex.bluetooth.lite.CMBTFactoryImp_MembersInjector;
import com.valberex.bluetooth.lite.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccessImp_MembersInjector;
import com.valberex.bluetooth.lite.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.lite.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.lite.internal.interactor.ConnectInteractor_MembersInjector;
import com.valberex.bluetooth.lite.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.lite.internal.interactor.PropertyInteractor_MembersInjector;
import com.valberex.bluetooth.lite.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.lite.internal.interactor.ScanInteractor_MembersInjector;
import com.valberex.bluetooth.lite.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.lite.internal.presentation.CMBTScannerImp_MembersInjector;
import com.valberex.bluetooth.lite.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.lite.internal.presentation.CMBTServiceImp_MembersInjector;
import com.valberex.bluetooth.lite.internal.presentation.ModuleCache;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepositoryImp_MembersInjector;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepositoryImp_MembersInjector;
import com.valberex.bluetooth.lite.internal.repository.ScanRepository;
import com.valberex.bluetooth.lite.internal.repository.ScanRepository_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * This is the only Context source for every injection. DoubleCheck runs the context factory at
   * most once per component and then returns the same object on every later get().
   */
  private Provider<Context> providesContextProvider;

  /**
   * The module that supplies every other dependency. It is never null, because the Builder rejects
   * null.
   */
  private AppModule appModule;

  private DaggerAppComponent(Builder builder) {

    this.appModule = builder.appModule;
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Asks the module for a DataStoreAccess on every call, using the cached Context. Whether the
   * instance is shared is up to AppModule.
   */
  private DataStoreAccess getDataStoreAccess() {
    return AppModule_DataStoreFactory.proxyDataStore(appModule, providesContextProvider.get());
  }

  /**
   * Each ModuleCache request first asks the module for a new DataStoreAccess, and with it the
   * cached Context.
   */
  private ModuleCache getModuleCache() {
    return AppModule_ProvideModuleCacheFactory.proxyProvideModuleCache(appModule, getDataStoreAccess());
  }

  private BTScannerAccess getBTScannerAccess() {
    // The arguments are resolved left to right: first the module's BluetoothManager, then a
    // ModuleCache (which pulls a DataStoreAccess and the Context), then the module call that
    // combines them.
    return AppModule_BtScannerAccessImpFactory.proxyBtScannerAccessImp(appModule, AppModule_BluetoothManagerFactory.proxyBluetoothManager(appModule), getModuleCache());
  }

  private void initialize(final Builder builder) {

    // The lookup is lazy and happens once. Nothing is fetched until the first injection that needs
    // a Context, and every later get() returns that same object.
    this.providesContextProvider = DoubleCheck.provider(AppModule_ProvidesContextFactory.create(builder.appModule));

  }

  /**
   * Each inject overload picks its helper by the argument's static type. The target must already
   * exist, because these methods only fill fields and never construct anything.
   */
  @Override
  public void inject(CMBTServiceImp valbeRexBluetoothApi) {
    injectCMBTServiceImp(valbeRexBluetoothApi);
  }

  @Override
  public void inject(CMBTScannerImp cmBluetoothScannerImp) {
    injectCMBTScannerImp(cmBluetoothScannerImp);
  }

  @Override
  public void inject(ScanRepository scanRepository) {
    injectScanRepository(scanRepository);
  }

  @Override
  public void inject(ConnectRepositoryImp connectRepository) {
    injectConnectRepositoryImp(connectRepository);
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
  public void inject(PropertyInteractor propertyInteractor) {
    injectPropertyInteractor(propertyInteractor);
  }

  @Override
  public void inject(ConnectInteractor connectInteractor) {
    injectConnectInteractor(connectInteractor);
  }

  @Override
  public void inject(CMBTAccessImp cmbtAccessImp) {
    injectCMBTAccessImp(cmbtAccessImp);
  }

  @Override
  public void inject(CMBTFactoryImp cmbtFactoryImp) {
    injectCMBTFactoryImp(cmbtFactoryImp);
  }

  /**
   * Sets six fields in this order. Because getBTScannerAccess runs three module calls and reads
   * the Context, a failure there leaves the four fields above it already set.
   */
  private CMBTServiceImp injectCMBTServiceImp(CMBTServiceImp instance) {
    CMBTServiceImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    CMBTServiceImp_MembersInjector.injectConnectInteractor(instance, AppModule_ConnectInteractorFactory.proxyConnectInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectPropertyInteractor(instance, AppModule_PropertyInteractorFactory.proxyPropertyInteractor(appModule));
    CMBTServiceImp_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    CMBTServiceImp_MembersInjector.injectBtScanner(instance, getBTScannerAccess());
    // This is the same memoized Context that was used inside the scanner chain above.
    CMBTServiceImp_MembersInjector.injectContext(instance, providesContextProvider.get());
    return instance;
  }

  /**
   * Needs only the module, so injecting a scanner touches neither the Context nor storage.
   */
  private CMBTScannerImp injectCMBTScannerImp(CMBTScannerImp instance) {
    CMBTScannerImp_MembersInjector.injectScanInteractor(instance, AppModule_ScanInteractorFactory.proxyScanInteractor(appModule));
    CMBTScannerImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * The scanner access here is built separately from the one given to CMBTServiceImp. The two
   * share an instance only if AppModule returns one.
   */
  private ScanRepository injectScanRepository(ScanRepository instance) {
    ScanRepository_MembersInjector.injectScannerAccess(instance, getBTScannerAccess());
    return instance;
  }

  private ConnectRepositoryImp injectConnectRepositoryImp(ConnectRepositoryImp instance) {
    ConnectRepositoryImp_MembersInjector.injectCmbtAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    ConnectRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * This is the only helper that receives a DataStoreAccess directly rather than through
   * ModuleCache. It makes four module requests, and the last one also reads the cached Context.
   */
  private PropertyRepositoryImp injectPropertyRepositoryImp(PropertyRepositoryImp instance) {
    PropertyRepositoryImp_MembersInjector.injectBTAccess(instance, AppModule_CmbtAccessFactory.proxyCmbtAccess(appModule));
    PropertyRepositoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    PropertyRepositoryImp_MembersInjector.injectRegistryCache(instance, AppModule_RegistryCacheFactory.proxyRegistryCache(appModule));
    PropertyRepositoryImp_MembersInjector.injectDataStoreAccess(instance, getDataStoreAccess());
    return instance;
  }

  private ScanInteractor injectScanInteractor(ScanInteractor instance) {
    // The repository is whatever AppModule.scanRepository returns. This helper does not pass it
    // through injectScanRepository.
    ScanInteractor_MembersInjector.injectScanRepository(instance, AppModule_ScanRepositoryFactory.proxyScanRepository(appModule));
    return instance;
  }

  private PropertyInteractor injectPropertyInteractor(PropertyInteractor instance) {
    // Both repositories come from separate module calls, and neither goes through the repository
    // inject helpers in this class.
    PropertyInteractor_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    PropertyInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    PropertyInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  private ConnectInteractor injectConnectInteractor(ConnectInteractor instance) {
    // Each repository is requested again here. A ConnectInteractor and a PropertyInteractor share
    // repository objects only if the module hands out shared ones.
    ConnectInteractor_MembersInjector.injectConnectRepository(instance, AppModule_ConnectRepositoryFactory.proxyConnectRepository(appModule));
    ConnectInteractor_MembersInjector.injectPropertyRepository(instance, AppModule_PropertyRepositoryFactory.proxyPropertyRepository(appModule));
    ConnectInteractor_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  private CMBTAccessImp injectCMBTAccessImp(CMBTAccessImp instance) {
    // Because the Context is memoized, every CMBTAccessImp injected by one component sees the same
    // Context object.
    CMBTAccessImp_MembersInjector.injectContext(instance, providesContextProvider.get());
    CMBTAccessImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  private CMBTFactoryImp injectCMBTFactoryImp(CMBTFactoryImp instance) {
    // A ModuleCache is built here through getModuleCache, which first asks for a DataStoreAccess
    // and the Context.
    CMBTFactoryImp_MembersInjector.injectModuleCache(instance, getModuleCache());
    CMBTFactoryImp_MembersInjector.injectLogger(instance, AppModule_CmLoggerFactory.proxyCmLogger(appModule));
    return instance;
  }

  /**
   * Collects the one required AppModule. build() is the only way to reach the component's private
   * constructor.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // Throws IllegalStateException naming AppModule if appModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Rejects null immediately with a NullPointerException. If this is called more than once,
      // the last module given is kept.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
