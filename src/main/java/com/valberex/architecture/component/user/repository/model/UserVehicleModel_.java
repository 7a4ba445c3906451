/*
 * Creates one shared UserVehicleModel on first request, using the application context. init_ loads
 * the stored vehicle through getDataFromStorage before getInstance_ returns. Every later call
 * returns that same instance, whatever context it is given.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserVehicleModel_
    extends UserVehicleModel
{

    private Context context_;
    private Object rootFragment_;

    private UserVehicleModel_(Context context) {
        context_ = context;
    }

    private UserVehicleModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static UserVehicleModel_ instance_;

    public static UserVehicleModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view-change notifier during construction and restores the previous
            // one once init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserVehicleModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Reads the persisted vehicle with the stored application context.
        getDataFromStorage(context_);
    }

}
