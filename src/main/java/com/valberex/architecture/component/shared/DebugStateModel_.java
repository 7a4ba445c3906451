/*
 * Gives one process-wide DebugStateModel, created on first request and bound to the application
 * context.
 */
package com.valberex.architecture.component.shared;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugStateModel_
    extends DebugStateModel
{

    private Context context_;
    private Object rootFragment_;
    private static DebugStateModel_ instance_;

    private DebugStateModel_(Context context) {
        context_ = context;
    }

    private DebugStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static DebugStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps the singleton from holding on to an activity.
            instance_ = new DebugStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Nothing is loaded here, unlike the persistent unit model.
     */
    private void init_() {
    }

}
