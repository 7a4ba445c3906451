/*
 * Singleton form of the NRF firmware version model. It is created once on the application context,
 * with afterInject run at that first getInstance_ call. Later calls receive the same object.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NRFFirmwareVersionNumberModel_
    extends NRFFirmwareVersionNumberModel
{

    private static NRFFirmwareVersionNumberModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private NRFFirmwareVersionNumberModel_(Context context) {
        context_ = context;
    }

    private NRFFirmwareVersionNumberModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NRFFirmwareVersionNumberModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier in effect is set aside during construction and restored after init_
            // completes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NRFFirmwareVersionNumberModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The inherited afterInject hook runs before the instance is returned.
        afterInject();
    }

}
