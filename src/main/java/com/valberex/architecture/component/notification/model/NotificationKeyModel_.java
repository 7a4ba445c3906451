/*
 * Subclass of the token model that hands out one lazily created instance bound to the application
 * context. Both constructors are private, so getInstance_ is the only way to obtain it.
 */
package com.valberex.architecture.component.notification.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationKeyModel_
    extends NotificationKeyModel
{

    private Context context_;
    private Object rootFragment_;
    private static NotificationKeyModel_ instance_;

    private NotificationKeyModel_(Context context) {
        context_ = context;
    }

    private NotificationKeyModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NotificationKeyModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped for null while the instance is built and
            // restored afterwards, so construction never registers with a notifier a calling
            // fragment installed.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored instead of the caller's, so the long-lived
            // instance does not hold an activity.
            instance_ = new NotificationKeyModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
