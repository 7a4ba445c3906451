/*
 * Returns the same MessageDetailsModel to every caller, building it on the first getInstance_ call
 * and keeping it in a static field. Construction uses the application context, not the passed one,
 * and sets the OnViewChangedNotifier to null only for that step before restoring the notifier that
 * was active.
 */
package com.valberex.architecture.component.events.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailsModel_
    extends MessageDetailsModel
{

    private Context context_;
    private Object rootFragment_;
    private static MessageDetailsModel_ instance_;

    private MessageDetailsModel_(Context context) {
        context_ = context;
    }

    private MessageDetailsModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static MessageDetailsModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier onViewChangedNotifierOnCreate_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MessageDetailsModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifierOnCreate_);
        }
        return instance_;
    }

    private void init_() {
    }

}
