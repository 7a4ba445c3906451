/*
 * Singleton form of the module type number model. It is created on the application context at the
 * first getInstance_ call, which also runs afterInject. That instance is returned from then on.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModuleTypeNumberModel_
    extends ModuleTypeNumberModel
{

    private static ModuleTypeNumberModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ModuleTypeNumberModel_(Context context) {
        context_ = context;
    }

    private ModuleTypeNumberModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ModuleTypeNumberModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's view-change notifier is held aside during construction and restored
            // once it is done.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ModuleTypeNumberModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Runs the inherited afterInject hook before the instance is handed out.
        afterInject();
    }

}
