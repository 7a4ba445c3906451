/*
 * Holds one process-wide TopicHandlerImpl_, built on the first getInstance_ call and shared by
 * every caller, so all publishers and subscribers meet in the same listener map.
 */
package com.valberex.architecture.component.shared.topic;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicHandlerImpl_
        extends TopicHandlerImpl {

    private Context context_;
    private Object rootFragment_;
    private static TopicHandlerImpl_ instance_;

    private TopicHandlerImpl_(Context context) {
        context_ = context;
    }

    private TopicHandlerImpl_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static TopicHandlerImpl_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and restored
            // afterwards, so building it registers nothing with whichever fragment is being set
            // up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the singleton does not keep an activity
            // reachable.
            instance_ = new TopicHandlerImpl_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
