/*
 * Builds one Dagger AppComponent over an AppModule that receives the application context and this
 * object, then injects its own ModuleCache and logger from that component. Services and scanners
 * are plain objects that take the same component through inject. Creating a service first resets
 * the module, while the scanner is built with the stored context. The constructor also installs a
 * process-wide RxJava error handler that sends errors RxJava cannot deliver to the logger.
 */
package com.valberex.bluetooth.lite;

import android.content.Context;

import com.valberex.bluetooth.lite.internal.presentation.CMBTScannerImp;
import com.valberex.bluetooth.lite.internal.presentation.CMBTServiceImp;
import com.valberex.bluetooth.lite.internal.presentation.ModuleCache;
import com.valberex.bluetooth.lite.internal.system.CMBTLogger;
import com.valberex.bluetooth.lite.internal.system.ComponentOwner;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;
import com.valberex.bluetooth.lite.internal.system.injection.AppModule;
import com.valberex.bluetooth.lite.internal.system.injection.DaggerAppComponent;

import io.reactivex.plugins.RxJavaPlugins;

import javax.inject.Inject;

/**
 * Builds the Dagger component and the services and scanner on it. Internal, so it should only be
 * used through {@link CMBTFactory}.
 */
public class CMBTFactoryImp implements ComponentOwner {

    private final Context context;
    private final AppModule appModule;
    private final AppComponent appComponent;
    @Inject ModuleCache moduleCache;
    @Inject CMBTLogger logger;

    public CMBTFactoryImp(Context context) {
        this.context = context;
        this.appModule = new AppModule(context, this);
        appComponent = DaggerAppComponent.builder()
                .appModule(appModule)
                .build();
        // Must run before the handler below can fire, since that handler reads logger, which stays
        // null until this injection.
        appComponent.inject(this);
        RxJavaPlugins.setErrorHandler(throwable -> logger.errorExternal("Rx Error: " + throwable, throwable));
    }

    @Override
    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * The module is reset first, so each service gets its own connection objects.
     */
    public CMBTService createCMBTService(CMBTModule module) {
        appModule.reset();
        CMBTServiceImp service = new CMBTServiceImp(module);
        service.inject(appComponent);
        return service;
    }

    public CMBTScanner createCMBTScanner() {
        CMBTScannerImp scanner = new CMBTScannerImp(context);
        scanner.inject(appComponent);
        return scanner;
    }
}
