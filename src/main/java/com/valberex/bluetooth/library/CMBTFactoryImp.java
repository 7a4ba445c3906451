package com.valberex.bluetooth.library;

import android.content.Context;
import android.util.Log;

import com.valberex.bluetooth.library.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.library.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.library.internal.presentation.ModuleCache;
import com.valberex.bluetooth.library.internal.system.CMBTLogger;
import com.valberex.bluetooth.library.internal.system.ComponentOwner;
import com.valberex.bluetooth.library.internal.system.Util;
import com.valberex.bluetooth.library.internal.system.injection.AppComponent;
import com.valberex.bluetooth.library.internal.system.injection.AppModule;
import com.valberex.bluetooth.library.internal.system.injection.DaggerAppComponent;

import io.reactivex.plugins.RxJavaPlugins;

import javax.inject.Inject;

/**
 * This factory facilitates the publicly available interface to the Bluetooth framework. It is internal so should only
 * be interfaced to by the {@link CMBTFactory}.
 */
public class CMBTFactoryImp implements ComponentOwner {

    private final Context context;
    private final AppModule appModule;
    private final AppComponent appComponent;
    /**
     * Filled by appComponent.inject in the constructor and null before that call.
     */
    @Inject ModuleCache moduleCache;
    @Inject CMBTLogger logger;

    /**
     * At most one live service at a time. A disposed one may be replaced.
     */
    private CMBTServiceImp service;

    /**
     * Builds the Dagger component, injects this factory and installs a global Rx error handler.
     *
     * @param context Context of the Android app.
     */
    public CMBTFactoryImp(Context context) {
        this.context = context;
        this.appModule = new AppModule(context, this);
        appComponent = DaggerAppComponent.builder()
                .appModule(appModule)
                .build();
        // Injection must finish first, because the next line uses the injected logger.
        appComponent.inject(this);
        logger.logHigh(Util.INSTANCE.getSystemInfoString());
        // This replaces RxJava's process-wide error handler, so errors Rx cannot deliver are
        // logged rather than taking RxJava's default route. Each new factory overwrites the
        // handler.
        RxJavaPlugins.setErrorHandler(throwable -> logger.errorMid("Rx Error: " + throwable, throwable));
    }

    @Override
    public AppComponent getAppComponent (){
        return this.appComponent;
    }

    /**
     * Singleton service creation method that sets up a CMBTServiceImp with all of it's modules and does a 'generate
     * dagger' of CMBTServiceImp which makes all of the injection work.
     *
     * @param module CMBTModule that we will be connecting to and reading data from.
     * @return CMBTService that you can use to do all of the work on the module.
     */
    public CMBTService createCMBTService(CMBTModule module) throws CMBTService.CMBTErrorMultipleServicesNotSupported {
        Log.d("CMBT", "createCMBTService 100");
        // A module without a serial fails with an unchecked RuntimeException, not the declared
        // checked exception.
        if(module.getSerial() == null) {
            Log.d("CMBT", "createCMBTService 100A");
            throw new RuntimeException("CMBTModule must have a serial");
        }

        // Only a service that is not disposed blocks creation. Once it is disposed, a new service
        // can be created.
        if(service != null && !service.isDisposed()) {
            Log.d("CMBT", "createCMBTService 100B");
            CMBTService.CMBTErrorMultipleServicesNotSupported ex = new CMBTService.CMBTErrorMultipleServicesNotSupported();
            logger.errorHigh("CMBTErrorMultipleServicesNotSupported service=" + (service!=null? (service + " isDisposed=" + service.isDisposed()):"service null"), ex);
            Log.d("CMBT", "createCMBTService 110B");
            throw ex;
        }

        Log.d("CMBT", "createCMBTService 110");
        // The reset must come before the new service is injected, so injection works from reset
        // module state.
        resetInject();
        Log.d("CMBT", "createCMBTService 120");
        service = new CMBTServiceImp(module);
        Log.d("CMBT", "createCMBTService 130");
        service.inject(appComponent);
        Log.d("CMBT", "createCMBTService 140 : " + service);
        return service;
    }

    /**
     * This will create an instance of the scanner and then do Dagger injection on it to set up all of the classes
     * within the CMBTScannerImp.
     *
     * @return CMBTScanner that you can use to scan for new modules.
     */
    public CMBTScanner createCMBTScanner() {
        // Each call builds and injects a new scanner. CMBTFactory keeps only the first one.
        CMBTScannerImp scanner = new CMBTScannerImp(context);
        scanner.inject(appComponent);
        return scanner;
    }

    /**
     * Resets the app module, called before a new service is created and injected.
     */
    private void resetInject() {
        appModule.reset();
    }

    /**
     * Retrieves a CMBTModule from the cache, this can then be supplied to the createCMBTService call if you wish to open
     * a module from a serial without having to scan for the module again.
     *
     * @param serial the serial of the module as String
     * @return CMBTModule or null if module has not been scanned before and stored in the cache.
     */
    public CMBTModule retrieveModuleWithSerial(String serial) {
        // Returns null for a serial that was never stored in the cache.
        return moduleCache.getModuleFromStore(serial);
    }

    /**
     * If there is any service currently active, dispose of it.
     */
    public void disposeAnyServices(CMBTListener<Boolean> listener) {
        // The listener gets false when there is nothing to dispose. Otherwise the service is
        // handed the listener.
        if(service == null || service.isDisposed()) {
            if(listener != null) {
                listener.onNext(false);
            }
        } else {
            service.dispose(listener);
        }
    }
}
