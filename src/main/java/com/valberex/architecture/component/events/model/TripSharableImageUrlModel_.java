/*
 * Creates the single TripSharableImageUrlModel lazily on the first getInstance_ call and returns
 * that same static instance on every later call. Creation keeps the application context instead of
 * the caller's, and sets the OnViewChangedNotifier to null only while the object is constructed,
 * then restores the notifier that was current.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TripSharableImageUrlModel_
    extends TripSharableImageUrlModel
{

    private Context context_;
    private Object rootFragment_;
    private static TripSharableImageUrlModel_ instance_;

    private TripSharableImageUrlModel_(Context context) {
        context_ = context;
    }

    private TripSharableImageUrlModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TripSharableImageUrlModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifierOnCreate_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TripSharableImageUrlModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifierOnCreate_);
        }
        return instance_;
    }

    private void init_() {
    }

}
