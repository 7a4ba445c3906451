/*
 * Lazily created application-wide singleton of the waiting-for-location model. It is built the
 * same way as the follow-location singleton, so the button and any other reader share one flag.
 */
package com.valberex.architecture.component.map.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserWaitingLocationModel_
    extends UserWaitingLocationModel
{

    private static UserWaitingLocationModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private UserWaitingLocationModel_(Context context) {
        context_ = context;
    }

    private UserWaitingLocationModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static UserWaitingLocationModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared during construction so the singleton is not registered with
            // the view currently being injected; the previous notifier is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserWaitingLocationModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
