/*
 * Keeps one ApiKeyModel_ per process. The first getInstance_ call builds it on the application
 * context, injects the preferences manager and the context, and then calls afterInject, which
 * loads the key. Later calls return that same instance, whatever context they pass.
 */
package com.valberex.architecture.component.shared.model;

import android.content.Context;

import com.valberex.arch.repository.SharedPreferencesManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiKeyModel_
    extends ApiKeyModel
{

    private Context context_;
    private Object rootFragment_;
    private static ApiKeyModel_ instance_;

    private ApiKeyModel_(Context context) {
        context_ = context;
    }

    private ApiKeyModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ApiKeyModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set to null while the model is built and put
            // back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApiKeyModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Both fields must be set before afterInject, because refresh reads each of them.
     */
    private void init_() {
        sharedPreferencesManager = SharedPreferencesManager_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
