/*
 * Adapts AppModule.cmLogger() to Dagger's Factory interface; every entry point calls the module,
 * which returns its cached CMBTLoggerImp, so all injection sites share one logger until reset(). A
 * null return throws with the shown message.
 */
package com.valberex.bluetooth.lite.internal.system.injection;

import com.valberex.bluetooth.lite.internal.system.CMBTLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_CmLoggerFactory implements Factory<CMBTLogger> {
    private final AppModule module;

    public AppModule_CmLoggerFactory(AppModule module) {
        this.module = module;
    }

    public CMBTLogger get() {
        return proxyCmLogger(this.module);
    }

    public static CMBTLogger proxyCmLogger(AppModule instance) {
        return Preconditions.checkNotNull(instance.cmLogger(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AppModule_CmLoggerFactory create(AppModule module) {
        return new AppModule_CmLoggerFactory(module);
    }

    public static CMBTLogger provideInstance(AppModule module) {
        return proxyCmLogger(module);
    }
}
