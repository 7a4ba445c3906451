/*
 * Singleton holder for VehicleCloudDataModel: getInstance_ builds the one instance on the first
 * call and returns that same instance afterward.
 */
package com.valberex.architecture.component.vehicle.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleCloudDataModel_
    extends VehicleCloudDataModel
{

    private Context context_;
    private Object rootFragment_;
    private static VehicleCloudDataModel_ instance_;

    private VehicleCloudDataModel_(Context context) {
        context_ = context;
    }

    private VehicleCloudDataModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleCloudDataModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Swaps out the current view-change notifier during construction and restores it
            // afterward, so building the bean leaves the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context, since a static instance outlives any one activity.
            instance_ = new VehicleCloudDataModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
