/*
 * Adapts AppModule.cmbtAccess() to Dagger's Factory interface; each entry point calls the module,
 * which returns its cached CMBTAccessImp and creates and injects it on first use. A null return is
 * rejected with the shown message.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.dataAccess.CMBTAccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CmbtAccessFactory implements Factory<CMBTAccess> {
    private final AppModule module;

    public AppModule_CmbtAccessFactory(AppModule module) {
        this.module = module;
    }

    public CMBTAccess get() {
        return proxyCmbtAccess(this.module);
    }

    public static CMBTAccess proxyCmbtAccess(AppModule instance) {
        return Preconditions.checkNotNull(instance.cmbtAccess(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppModule_CmbtAccessFactory create(AppModule module) {
        return new AppModule_CmbtAccessFactory(module);
    }

    public static CMBTAccess provideInstance(AppModule module) {
        return proxyCmbtAccess(module);
    }
}
