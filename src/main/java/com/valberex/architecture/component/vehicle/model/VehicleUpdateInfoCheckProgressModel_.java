/*
 * Lazy singleton of VehicleUpdateInfoCheckProgressModel, built from the application context on the
 * first getInstance_ call; the view notifier is cleared during construction and then restored.
 */
package com.valberex.architecture.component.vehicle.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleUpdateInfoCheckProgressModel_
    extends VehicleUpdateInfoCheckProgressModel
{

    private Context context_;
    private Object rootFragment_;
    private static VehicleUpdateInfoCheckProgressModel_ instance_;

    private VehicleUpdateInfoCheckProgressModel_(Context context) {
        context_ = context;
    }

    private VehicleUpdateInfoCheckProgressModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleUpdateInfoCheckProgressModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context rather than the caller's, since the static instance
            // lives as long as the process.
            instance_ = new VehicleUpdateInfoCheckProgressModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // afterInject, inherited from SmartModel, runs once here, before getInstance_ returns the
        // new instance.
        afterInject();
    }

}
