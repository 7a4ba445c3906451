/*
 * Creates one shared UserLanguageModel on the first getInstance_ call, using the application
 * context. init_ then calls getDataFromStorage with that context, so the stored language is loaded
 * before the first caller gets the instance. Later calls return the same object and never reload.
 */
package com.valberex.architecture.component.user.repository.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserLanguageModel_
    extends UserLanguageModel
{

    private Context context_;
    private Object rootFragment_;

    private UserLanguageModel_(Context context) {
        context_ = context;
    }

    private UserLanguageModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private static UserLanguageModel_ instance_;

    public static UserLanguageModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the active view-change notifier while the instance is built and restores it
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new UserLanguageModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Runs once, inside the first getInstance_ call, before it returns.
        getDataFromStorage(context_);
    }

}
