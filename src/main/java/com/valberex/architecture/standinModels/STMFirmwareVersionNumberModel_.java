/*
 * Singleton form of the STM firmware version model. The first getInstance_ call builds it on the
 * application context and runs afterInject. Each later call returns that instance.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class STMFirmwareVersionNumberModel_
    extends STMFirmwareVersionNumberModel
{

    private static STMFirmwareVersionNumberModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private STMFirmwareVersionNumberModel_(Context context) {
        context_ = context;
    }

    private STMFirmwareVersionNumberModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static STMFirmwareVersionNumberModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Construction happens with the view-change notifier cleared; the previous notifier is
            // reinstalled afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new STMFirmwareVersionNumberModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The inherited afterInject hook runs before the instance is handed to callers.
        afterInject();
    }

}
