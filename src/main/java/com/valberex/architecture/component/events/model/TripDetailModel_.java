/*
 * Supplies one process-wide TripDetailModel, created on the first getInstance_ call and kept in a
 * static field. That first call stores the application context and sets the OnViewChangedNotifier
 * to null only while the instance is built, then restores the notifier that was set before.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripDetailModel_
    extends TripDetailModel
{

    private Context context_;
    private Object rootFragment_;
    private static TripDetailModel_ instance_;

    private TripDetailModel_(Context context) {
        context_ = context;
    }

    private TripDetailModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TripDetailModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifierOnCreate_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TripDetailModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifierOnCreate_);
        }
        return instance_;
    }

    private void init_() {
    }

}
