/*
 * Application-wide singleton form of the follow-location model, made lazily on the first
 * getInstance_ call. Every caller gets the same object, so a change made through one reference
 * reaches every listener of the model.
 */
package com.valberex.architecture.component.map.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FollowLocationModel_
    extends FollowLocationModel
{

    private static FollowLocationModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private FollowLocationModel_(Context context) {
        context_ = context;
    }

    private FollowLocationModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static FollowLocationModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is detached while the bean is built, so a singleton is
            // never tied to whichever view is being injected at that moment; it is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the caller's, so an Activity passed in
            // is not held by the singleton.
            instance_ = new FollowLocationModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
