/*
 * Adapts AppModule.connectInteractor() to Dagger's Factory interface. create only stores the
 * module; nothing is built until get or provideInstance calls the module, which creates and
 * injects the interactor once and then returns the cached one. A null return throws with the shown
 * message.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.interactor.ConnectInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectInteractorFactory implements Factory<ConnectInteractor> {
    private final AppModule module;

    public AppModule_ConnectInteractorFactory(AppModule module) {
        this.module = module;
    }

    public ConnectInteractor get() {
        return proxyConnectInteractor(this.module);
    }

    public static ConnectInteractor proxyConnectInteractor(AppModule instance) {
        return Preconditions.checkNotNull(instance.connectInteractor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppModule_ConnectInteractorFactory create(AppModule module) {
        return new AppModule_ConnectInteractorFactory(module);
    }

    public static ConnectInteractor provideInstance(AppModule module) {
        return proxyConnectInteractor(module);
    }
}
