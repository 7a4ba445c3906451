/*
 * Supplies one shared CloseVehicleScreenModel for the process. It is created on the first request
 * and reused after that, and its creation runs afterInject through init_.
 */
package com.valberex.architecture.activity.firmwareUpdate;

import android.content.Context;

public final class CloseVehicleScreenModel_ extends com.valberex.architecture.activity.firmwareUpdate.CloseVehicleScreenModel {


    private static com.valberex.architecture.activity.firmwareUpdate.CloseVehicleScreenModel_ instance_;

    private Context context_;

    private Object rootFragment_;

    public static com.valberex.architecture.activity.firmwareUpdate.CloseVehicleScreenModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is cleared while the instance is built, so nothing
            // done during construction registers with a notifier belonging to a screen; the
            // previous notifier is restored afterwards.
            org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // instance keeps no activity.
            instance_ = new CloseVehicleScreenModel_(context.getApplicationContext());
            instance_.init_();
            org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private CloseVehicleScreenModel_(Context context) {
        context_ = context;
    }

    private CloseVehicleScreenModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        afterInject();
    }

}
