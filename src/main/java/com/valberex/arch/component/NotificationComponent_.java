/*
 * Keeps a single NotificationComponent for the process, built on the first request from the
 * application context. init_ copies that context into the inherited context field before calling
 * afterInject, so afterInject already sees the context. Later calls return the cached object.
 */
package com.valberex.arch.component;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationComponent_ extends NotificationComponent {
    private Context context_;
    private Object rootFragment_;

    private static NotificationComponent_ instance_;

    public static NotificationComponent_ getInstance_(final Context context) {
        if (instance_ == null) {
            // The notifier is nulled only for the duration of construction, and restoring
            // previousNotifier afterwards leaves the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationComponent_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private NotificationComponent_(Context context) {
        context_ = context;
    }

    private NotificationComponent_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        context = context_;
        afterInject();
    }

}
