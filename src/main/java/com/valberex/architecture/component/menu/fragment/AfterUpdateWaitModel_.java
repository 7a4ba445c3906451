/*
 * Provides one lazily created instance of the flag model for the whole process, built on the
 * application context. Callers get it only through getInstance_, since both constructors are
 * private.
 */
package com.valberex.architecture.component.menu.fragment;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AfterUpdateWaitModel_
    extends AfterUpdateWaitModel
{

    private static AfterUpdateWaitModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private AfterUpdateWaitModel_(Context context) {
        context_ = context;
    }

    private AfterUpdateWaitModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static AfterUpdateWaitModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is detached while the instance is built and
            // initialised, then restored, so that construction does not register with any view
            // being set up at the time.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's context, so the shared
            // instance does not hold on to a short-lived screen.
            instance_ = new AfterUpdateWaitModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
