/*
 * Builds one shared UserLoginCredentialsModel on first request, bound to the application context.
 * init_ loads any saved credentials through getDataFromStorage before getInstance_ returns. Later
 * calls reuse the same instance without reading storage again, whatever context they pass.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserLoginCredentialsModel_
    extends UserLoginCredentialsModel
{

    private Context context_;
    private Object rootFragment_;

    private UserLoginCredentialsModel_(Context context) {
        context_ = context;
    }

    private UserLoginCredentialsModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static UserLoginCredentialsModel_ instance_;

    public static UserLoginCredentialsModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view-change notifier while the instance is built and restores the
            // previous one afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserLoginCredentialsModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Restores the persisted credentials using the application context stored by the
        // constructor.
        getDataFromStorage(context_);
    }

}
