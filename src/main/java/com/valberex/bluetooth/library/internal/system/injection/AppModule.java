/*
 * Dagger module that caches one instance per type in its own fields, so every injection of a type
 * gets the same object until reset() clears the caches. Context is the only @Singleton binding.
 * Most objects are built with CreateAndInjectHelper.createAndInject and the component fetched from
 * componentOwner at call time. That component then injects their fields, which can request further
 * objects from these providers. Several providers bind an interface to its Imp class, and
 * provideModuleCache alone builds a new object on every call.
 */
package com.valberex.bluetooth.library.internal.system.injection;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.library.internal.dataAccess.BTScannerAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.library.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.ConfigApiAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DataStoreAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.DfuUpdaterAccessImp;
import com.valberex.bluetooth.library.internal.dataAccess.UpdateFileAccessImp;
import com.valberex.bluetooth.library.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.library.internal.interactor.DataToCloudInteractor;
import com.valberex.bluetooth.library.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.library.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.library.internal.interactor.UpdateInteractor;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.presentation.StateManager;
import com.valberex.bluetooth.library.internal.repository.ConfigRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.ConnectRepository;
import com.valberex.bluetooth.library.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepository;
import com.valberex.bluetooth.library.internal.repository.DataToCloudRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.PropertyRepository;
import com.valberex.bluetooth.library.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.library.internal.repository.RegistryCache;
import com.valberex.bluetooth.library.internal.repository.ScanRepository;
import com.valberex.bluetooth.library.internal.repository.UpdateRepository;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.CMBTLoggerImp;
import com.valberex.bluetooth.library.internal.system.ComponentOwner;
import com.valberex.bluetooth.library.internal.system.ConfigRepository;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {
  /**
   * context and componentOwner are fixed at construction and survive reset(); every other field is
   * a lazily filled cache.
   */
  private final Context context;
  private ConfigApiAccessImp configApiAccessImp;
  private CMBTAccessImp cmbtAccess;
  private DfuUpdaterAccessImp dfuUpdater;
  private UpdateFileAccessImp downloader;
  private RegistryCache registryCache;
  private CMBTLoggerImp cmLogger;
  private ConnectRepositoryImp connectRepository;
  private PropertyRepositoryImp propertyRepository;
  private ConfigRepositoryImp configRepository;
  private ScanRepository scanRepository;
  private UpdateRepository updateRepository;
  private UpdateInteractor updateInteractor;
  private ConnectInteractor connectInteractor;
  private PropertyInteractor propertyInteractor;
  private ScanInteractor scanInteractor;
  private BluetoothManager bluetoothManager;
  private BTScannerAccessImp btScannerAccessImp;
  private final ComponentOwner componentOwner;
  private DataToCloudRepositoryImp dataToCloudRepository;
  private DataToCloudInteractor dataToCloudInteractor;
  private StateManager stateManager;
  private DataStoreAccessImp dataStore;

  /**
   * Nulls every cache, so the next request builds fresh instances. Objects that already hold the
   * old instances keep them.
   */
  public void reset() {
    configApiAccessImp = null;
    cmbtAccess = null;
    dfuUpdater = null;
    downloader = null;
    registryCache = null;
    cmLogger = null;
    connectRepository = null;
    propertyRepository = null;
    configRepository = null;
    scanRepository = null;
    updateRepository = null;
    updateInteractor = null;
    connectInteractor = null;
    propertyInteractor = null;
    scanInteractor = null;
    bluetoothManager = null;
    btScannerAccessImp = null;
    dataToCloudRepository = null;
    dataToCloudInteractor = null;
    stateManager = null;
    dataStore = null;
  }

  /**
   * The component is not taken here because it is built from this module. Providers fetch it from
   * componentOwner only when they first create an object.
   */
  public AppModule(Context context, ComponentOwner componentOwner) {
    this.context = context;
    this.componentOwner = componentOwner;
  }

  @Provides @Singleton Context providesContext() {
    return context;
  }

  @Provides ConfigApiAccessImp configApiAccess(){
    if(configApiAccessImp == null){
      configApiAccessImp = CreateAndInjectHelper.createAndInject(ConfigApiAccessImp.class, componentOwner.getAppComponent());
    }
    return configApiAccessImp;
  }

  @Provides CMBTAccess cmbtAccess(){
    if(cmbtAccess == null){
      cmbtAccess = CreateAndInjectHelper.createAndInject(CMBTAccessImp.class, componentOwner.getAppComponent());
    }
    return cmbtAccess;
  }

  @Provides DfuUpdaterAccessImp dfuUpdater() {
    if (dfuUpdater == null) {
      dfuUpdater = CreateAndInjectHelper.createAndInject(DfuUpdaterAccessImp.class, componentOwner.getAppComponent());
    }
    return dfuUpdater;
  }

  /**
   * cmLogger is used only on the first call; later calls return the cached StateManager with the
   * logger it was built with.
   */
  @Provides StateManager stateManager(CMBTLogger cmLogger) {
    if (stateManager == null) {
      stateManager = new StateManager(cmLogger);
    }
    return stateManager;
  }

  @Provides UpdateFileAccessImp downloader(){
    if(downloader == null){
      downloader = new UpdateFileAccessImp();
    }
    return downloader;
  }

  @Provides RegistryCache registryCache() {
    if (registryCache == null) {
      registryCache = new RegistryCache();
    }
    return registryCache;
  }

  @Provides CMBTLogger cmLogger() {
    if (cmLogger == null) {
      cmLogger = new CMBTLoggerImp();
    }
    return cmLogger;
  }

  /**
   * The context parameter comes from providesContext, so it is the module's own context.
   */
  @Provides DataStoreAccessImp dataStore(Context context){
    if(dataStore == null){
      dataStore = new DataStoreAccessImp(context);
    }
    return dataStore;
  }

  /**
   * Logs on every request, so repeated lines with the same reference show the cache at work.
   */
  @Provides ConnectRepository connectRepository() {
    if (connectRepository == null) {
      connectRepository =
          CreateAndInjectHelper.createAndInject(ConnectRepositoryImp.class, componentOwner.getAppComponent());
    }
    Log.d("CMBT Injecting", "connectRepository: "+connectRepository);
    return connectRepository;
  }

  @Provides PropertyRepository propertyRepository() {
    if (propertyRepository == null) {
      propertyRepository =
          CreateAndInjectHelper.createAndInject(PropertyRepositoryImp.class, componentOwner.getAppComponent());
    }
    return propertyRepository;
  }

  /**
   * Binds ConfigRepository, from the system package, to ConfigRepositoryImp.
   */
  @Provides ConfigRepository configRepository() {
    if (configRepository == null) {
      configRepository =
          CreateAndInjectHelper.createAndInject(ConfigRepositoryImp.class, componentOwner.getAppComponent());
    }
    return configRepository;
  }

  /**
   * ScanRepository and UpdateRepository are concrete classes, so the created type and the bound
   * type are the same.
   */
  @Provides ScanRepository scanRepository() {
    if (scanRepository == null) {
      scanRepository =
          CreateAndInjectHelper.createAndInject(ScanRepository.class, componentOwner.getAppComponent());
    }
    return scanRepository;
  }

  @Provides UpdateRepository updateRepository() {
    if (updateRepository == null) {
      updateRepository =
          CreateAndInjectHelper.createAndInject(UpdateRepository.class, componentOwner.getAppComponent());
    }
    return updateRepository;
  }

  @Provides ConnectInteractor connectInteractor() {
    if (connectInteractor == null) {
      connectInteractor =
          CreateAndInjectHelper.createAndInject(ConnectInteractor.class, componentOwner.getAppComponent());
    }
    Log.d("CMBT Injecting", "connectInteractor: "+connectInteractor);
    return connectInteractor;
  }

  @Provides PropertyInteractor propertyInteractor() {
    if (propertyInteractor == null) {
      propertyInteractor =
          CreateAndInjectHelper.createAndInject(PropertyInteractor.class, componentOwner.getAppComponent());
    }
    return propertyInteractor;
  }

  @Provides ScanInteractor scanInteractor() {
    if (scanInteractor == null) {
      scanInteractor =
          CreateAndInjectHelper.createAndInject(ScanInteractor.class, componentOwner.getAppComponent());
    }
    return scanInteractor;
  }

  @Provides UpdateInteractor updateInteractor() {
    if (updateInteractor == null) {
      updateInteractor =
          CreateAndInjectHelper.createAndInject(UpdateInteractor.class, componentOwner.getAppComponent());
    }
    return updateInteractor;
  }

  /**
   * getSystemService can return null. The field then stays null, so each call retries, and the
   * Dagger factory rejects the null with an exception.
   */
  @Provides BluetoothManager bluetoothManager(){
    if(bluetoothManager == null){
      bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }
    return bluetoothManager;
  }

  /**
   * The three arguments matter only on the first call. After that the cached instance is returned,
   * and the ModuleCache built for this call goes unused.
   */
  @Provides BTScannerAccess btScannerAccessImp(BluetoothManager bluetoothManager, ModuleCache moduleCache, CMBTLogger logger){
    if(btScannerAccessImp == null){
      btScannerAccessImp = new BTScannerAccessImp(bluetoothManager, moduleCache, logger);
    }
    return btScannerAccessImp;
  }

  @Provides DataToCloudRepository dataToCloudRepository () {
    if (dataToCloudRepository == null) {
      dataToCloudRepository =
          CreateAndInjectHelper.createAndInject(DataToCloudRepositoryImp.class, componentOwner.getAppComponent());
    }
    return dataToCloudRepository;
  }

  @Provides DataToCloudInteractor dataToCloudInteractor() {
    if (dataToCloudInteractor == null) {
      dataToCloudInteractor =
          CreateAndInjectHelper.createAndInject(DataToCloudInteractor.class, componentOwner.getAppComponent());
    }
    return dataToCloudInteractor;
  }

  /**
   * Not cached: each request gets a new ModuleCache, though all of them share the single
   * DataStoreAccessImp from dataStore().
   */
  @Provides ModuleCache provideModuleCache(DataStoreAccessImp dao) {
    return new ModuleCache(dao);
  }

}
