/*
 * Provides HeaderHelper's single shared instance and fills its three model fields from those
 * models' own shared instances. getInstance_ creates the object on the first call and returns that
 * same object on every later call.
 */
package com.valberex.architecture.component.network;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ApiKeyModel_;
import com.valberex.architecture.component.user.repository.model.SessionModel_;
import com.valberex.architecture.component.user.repository.model.UserLanguageModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeaderHelper_ extends HeaderHelper {
    private Context context_;
    private Object rootFragment_;

    private HeaderHelper_(Context context) {
        context_ = context;
    }

    private HeaderHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static HeaderHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards, so it is left as it was before the call.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is stored, so the singleton keeps no reference to the
            // activity or other context passed in.
            instance_ = new HeaderHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static HeaderHelper_ instance_;

    /**
     * Each model comes from its own getInstance_, so this helper shares those objects with every
     * other user of the same models.
     */
    private void init_() {
        apiKeyModel = ApiKeyModel_.getInstance_(context_);
        userLanguageModel = UserLanguageModel_.getInstance_(context_);
        sessionModel = SessionModel_.getInstance_(context_);
    }
}
