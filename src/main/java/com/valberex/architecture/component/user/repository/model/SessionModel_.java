/*
 * Creates one shared SessionModel on the first getInstance_ call, bound to the application
 * context. init_ only copies that context into the inherited field. Unlike the persistent models'
 * init_, it reads nothing from storage, so the session is held only in memory.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionModel_
    extends SessionModel
{

    private Context context_;
    private Object rootFragment_;

    private SessionModel_(Context context) {
        context_ = context;
    }

    private SessionModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static SessionModel_ instance_;

    public static SessionModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view-change notifier during construction and puts the previous one
            // back once init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SessionModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Exposes the application context through the field declared in SessionModel.
        context = context_;
    }

}
