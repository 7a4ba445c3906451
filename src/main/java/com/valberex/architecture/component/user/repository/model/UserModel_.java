/*
 * Creates one shared UserModel on the first getInstance_ call, bound to the application context.
 * init_ loads the stored user through getDataFromStorage before the instance is returned. Later
 * calls reuse the same object without reloading.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserModel_
    extends UserModel
{

    private Context context_;
    private Object rootFragment_;

    private UserModel_(Context context) {
        context_ = context;
    }

    private UserModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static UserModel_ instance_;

    public static UserModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view-change notifier while building the instance and restores the
            // previous one afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Reads the persisted user with the stored application context.
        getDataFromStorage(context_);
    }

}
