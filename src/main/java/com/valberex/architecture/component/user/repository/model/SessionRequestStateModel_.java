/*
 * Returns one shared SessionRequestStateModel, created on the first call with the application
 * context. init_ is empty: the model has no context field to fill and does not load from storage.
 * The state therefore starts from the model's initial value on each process start.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionRequestStateModel_
    extends SessionRequestStateModel
{

    private Context context_;
    private Object rootFragment_;

    private SessionRequestStateModel_(Context context) {
        context_ = context;
    }

    private SessionRequestStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Assigned before init_ runs, and reused by every later getInstance_ call regardless of the
     * context passed.
     */
    private static SessionRequestStateModel_ instance_;

    public static SessionRequestStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Saves the active view-change notifier, clears it for construction, and restores it
            // after init_.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SessionRequestStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {

    }

}
