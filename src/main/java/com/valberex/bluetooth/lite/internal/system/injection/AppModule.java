/*
 * Dependency module that supplies the library's services. Most providers store their instance in a
 * field and build it on first request, so each type is shared even without a scope annotation;
 * reset() clears those fields so later requests build new objects. Classes with their own @Inject
 * members are built by CreateAndInjectHelper and injected through
 * componentOwner.getAppComponent(), so the owner must return a ready component before any of those
 * providers is first called. Simpler objects such as the logger, registry cache and data store are
 * constructed directly.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.valberex.bluetooth.lite.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.lite.internal.dataAccess.BTScannerAccessImp;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccess;
import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccessImp;
import com.valberex.bluetooth.lite.internal.dataAccess.DataStoreAccess;
import com.valberex.bluetooth.lite.internal.interactor.ConnectInteractor;
import com.valberex.bluetooth.lite.internal.interactor.PropertyInteractor;
import com.valberex.bluetooth.lite.internal.interactor.ScanInteractor;
import com.valberex.bluetooth.lite.internal.presentation.ModuleCache;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepository;
import com.valberex.bluetooth.lite.internal.repository.ConnectRepositoryImp;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepository;
import com.valberex.bluetooth.lite.internal.repository.PropertyRepositoryImp;
import com.valberex.bluetooth.lite.internal.repository.RegistryCache;
import com.valberex.bluetooth.lite.internal.repository.ScanRepository;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.CMBTLoggerImp;
import com.valberex.bluetooth.lite.internal.system.ComponentOwner;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {

    /**
     * Returned as the Context binding and used to look up the Bluetooth system service.
     */
    private final Context context;
    /**
     * Queried only when a provider first builds an object, not here, so the component may be
     * created after this module.
     */
    private final ComponentOwner componentOwner;

    /**
     * Lazily filled caches: each is null until its provider first runs, and null again after
     * reset().
     */
    private CMBTLoggerImp cmLogger;
    private CMBTAccessImp cmbtAccess;
    private RegistryCache registryCache;
    private DataStoreAccess dataStore;
    private ConnectRepositoryImp connectRepository;
    private PropertyRepositoryImp propertyRepository;
    private ScanRepository scanRepository;
    private ConnectInteractor connectInteractor;
    private PropertyInteractor propertyInteractor;
    private ScanInteractor scanInteractor;
    private BluetoothManager bluetoothManager;
    private BTScannerAccessImp btScannerAccessImp;

    /**
     * Clears every cached instance, leaving context and componentOwner as they are, so later
     * requests build new objects; references already handed out are left untouched. A new
     * CMBTLoggerImp built after reset starts with logging switched on again.
     */
    public void reset() {

        cmbtAccess = null;
        registryCache = null;
        cmLogger = null;
        dataStore = null;
        connectRepository = null;
        propertyRepository = null;
        scanRepository = null;
        connectInteractor = null;
        propertyInteractor = null;
        scanInteractor = null;
        bluetoothManager = null;
        btScannerAccessImp = null;
    }

    public AppModule(Context context, ComponentOwner componentOwner) {

        this.context = context;
        this.componentOwner = componentOwner;
    }

    @Provides
    @Singleton Context providesContext() { return context; }

    @Provides
    CMBTAccess cmbtAccess() {
        // Built through the helper so that CMBTAccessImp's own @Inject members are filled from the
        // component.
        if (cmbtAccess == null)
            cmbtAccess = CreateAndInjectHelper.createAndInject(CMBTAccessImp.class, componentOwner.getAppComponent());
        return cmbtAccess;
    }

    @Provides
    RegistryCache registryCache() {
        if (registryCache == null) registryCache = new RegistryCache();
        return registryCache;
    }

    @Provides
    CMBTLogger cmLogger() {
        if (cmLogger == null) cmLogger = new CMBTLoggerImp();
        return cmLogger;
    }

    /**
     * The context argument is used only on the first call; later calls return the cached store
     * whatever context is passed.
     */
    @Provides
    DataStoreAccess dataStore(Context context) {
        if (dataStore == null) dataStore = new DataStoreAccess(context);
        return dataStore;
    }

    @Provides
    ConnectRepository connectRepository() {
        if (connectRepository == null)
            connectRepository = CreateAndInjectHelper.createAndInject(ConnectRepositoryImp.class, componentOwner.getAppComponent());
        return connectRepository;
    }

    @Provides
    PropertyRepository propertyRepository() {
        if (propertyRepository == null)
            propertyRepository = CreateAndInjectHelper.createAndInject(PropertyRepositoryImp.class, componentOwner.getAppComponent());
        return propertyRepository;
    }

    @Provides
    ScanRepository scanRepository() {
        if (scanRepository == null) scanRepository =
                CreateAndInjectHelper.createAndInject(ScanRepository.class, componentOwner.getAppComponent());
        return scanRepository;
    }


    @Provides
    ConnectInteractor connectInteractor() {
        if (connectInteractor == null)
            connectInteractor = CreateAndInjectHelper.createAndInject(ConnectInteractor.class, componentOwner.getAppComponent());
        return connectInteractor;
    }

    @Provides
    PropertyInteractor propertyInteractor() {
        if (propertyInteractor == null)
            propertyInteractor = CreateAndInjectHelper.createAndInject(PropertyInteractor.class, componentOwner.getAppComponent());
        return propertyInteractor;
    }

    @Provides
    ScanInteractor scanInteractor() {
        if (scanInteractor == null)
            scanInteractor = CreateAndInjectHelper.createAndInject(ScanInteractor.class, componentOwner.getAppComponent());
        return scanInteractor;
    }

    @Provides
    BluetoothManager bluetoothManager() {
        // getSystemService can return null where the service is unavailable; the factory's null
        // check would then throw.
        if (bluetoothManager == null) bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager;
    }

    /**
     * Both arguments are used only on the first call; later calls return the cached scanner.
     */
    @Provides
    BTScannerAccess btScannerAccessImp(BluetoothManager bluetoothManager, ModuleCache moduleCache) {
        if (btScannerAccessImp == null) btScannerAccessImp =
                new BTScannerAccessImp(bluetoothManager, moduleCache);
        return btScannerAccessImp;
    }

    /**
     * Not cached: each request wraps the given DataStoreAccess in a new ModuleCache.
     */
    @Provides
    ModuleCache provideModuleCache(DataStoreAccess dao) {return new ModuleCache(dao);}


}
