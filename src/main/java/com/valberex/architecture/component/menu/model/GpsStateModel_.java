/*
 * Provides one process-wide GpsStateModel, built lazily on the first request. It keeps the
 * application context, not the caller's context, so the instance can outlive any single screen.
 */
package com.valberex.architecture.component.menu.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GpsStateModel_
    extends GpsStateModel
{

    private static GpsStateModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private GpsStateModel_(Context context) {
        context_ = context;
    }

    private GpsStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static GpsStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The global view-change notifier is cleared while the instance is built and restored
            // afterwards, so nothing created in init_ registers with a notifier the caller has
            // installed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GpsStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
