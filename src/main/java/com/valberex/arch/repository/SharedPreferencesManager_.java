/*
 * Supplies one process-wide SharedPreferencesManager built on the application context. It copies
 * that context into the parent's field and then runs afterInject, so subclass setup sees a ready
 * context.
 */
package com.valberex.arch.repository;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SharedPreferencesManager_
    extends SharedPreferencesManager
{

    private Context context_;
    private Object rootFragment_;
    private static SharedPreferencesManager_ instance_;

    private SharedPreferencesManager_(Context context) {
        context_ = context;
    }

    private SharedPreferencesManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static SharedPreferencesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is swapped out while the instance initializes and is
            // restored afterwards, so init_ does not report to it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is held instead of the caller's, so the singleton does not
            // keep a shorter-lived context alive.
            instance_ = new SharedPreferencesManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Context context_ = this.context_;
        context = context_;
        // afterInject runs only after context is assigned.
        afterInject();
    }

}
