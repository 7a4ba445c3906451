/*
 * Lazy singleton of VehicleUpdateInfoModel; later getInstance_ calls return the same object
 * whatever context they pass.
 */
package com.valberex.architecture.component.vehicle.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleUpdateInfoModel_
    extends VehicleUpdateInfoModel
{

    private Context context_;
    private Object rootFragment_;
    private static VehicleUpdateInfoModel_ instance_;

    private VehicleUpdateInfoModel_(Context context) {
        context_ = context;
    }

    private VehicleUpdateInfoModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleUpdateInfoModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clearing the notifier keeps construction apart from any view currently being set up;
            // the old notifier is restored once init_ finishes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleUpdateInfoModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Calls the inherited afterInject hook once on the new instance.
        afterInject();
    }

}
