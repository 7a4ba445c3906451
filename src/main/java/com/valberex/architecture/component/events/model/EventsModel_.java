/*
 * Keeps one process-wide EventsModel, created lazily on the first getInstance_ call and held in a
 * static field. Creation stores the application context rather than the caller's, and clears the
 * current OnViewChangedNotifier only while the instance is built, restoring the previous notifier
 * afterwards.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventsModel_
    extends EventsModel
{

    private Context context_;
    private Object rootFragment_;
    private static EventsModel_ instance_;

    private EventsModel_(Context context) {
        context_ = context;
    }

    private EventsModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static EventsModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifierOnCreate_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EventsModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifierOnCreate_);
        }
        return instance_;
    }

    private void init_() {
    }

}
