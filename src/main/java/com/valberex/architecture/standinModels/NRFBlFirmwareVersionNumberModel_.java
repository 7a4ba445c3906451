/*
 * Singleton form of the NRFBl firmware version model. The first getInstance_ call builds it on the
 * application context and runs afterInject. Every later call returns the same instance.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NRFBlFirmwareVersionNumberModel_
    extends NRFBlFirmwareVersionNumberModel
{

    private static NRFBlFirmwareVersionNumberModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private NRFBlFirmwareVersionNumberModel_(Context context) {
        context_ = context;
    }

    private NRFBlFirmwareVersionNumberModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NRFBlFirmwareVersionNumberModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // No view-change notifier is installed while the instance is built; the earlier one is
            // reinstated afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NRFBlFirmwareVersionNumberModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The inherited afterInject hook runs before getInstance_ returns.
        afterInject();
    }

}
