/*
 * Gives one process-wide UserUnitsModel, created on first request with the application context and
 * filled from storage before it is returned.
 */
package com.valberex.architecture.component.settings.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserUnitsModel_
    extends UserUnitsModel
{

    private Context context_;
    private Object rootFragment_;

    private UserUnitsModel_(Context context) {
        context_ = context;
    }

    private UserUnitsModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static UserUnitsModel_ instance_;

    public static UserUnitsModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view-change notifier while the singleton is built and restores
            // the previous one afterwards, so creating it does not register with whatever view is
            // being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context keeps the singleton from holding on to an activity.
            instance_ = new UserUnitsModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Loads the saved units on first access, before anything can call setData.
     */
    private void init_() {
        getDataFromStorage(context_);
    }

}
