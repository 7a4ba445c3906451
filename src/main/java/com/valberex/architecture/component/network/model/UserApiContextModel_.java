/*
 * Provides UserApiContextModel's single shared instance, built on the first call using the
 * application context. init_ fills in the shared network-state, API-key and request-queue
 * instances and the context before it calls afterInject. This order is needed because afterInject
 * uses the context to open the default shared preferences.
 */
package com.valberex.architecture.component.network.model;

import android.content.Context;

import com.valberex.architecture.component.network.network.VolleyHandler_;
import com.valberex.architecture.component.shared.model.ApiKeyModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserApiContextModel_ extends UserApiContextModel {
    private Context context_;
    private Object rootFragment_;

    private UserApiContextModel_(Context context) {
        context_ = context;

    }

    private UserApiContextModel_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
    }

    public static UserApiContextModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is kept, so the singleton holds no reference to the
            // context passed in.
            instance_ = new UserApiContextModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private static UserApiContextModel_ instance_;

    private void init_() {
        // Getting the NetworkStateModel instance for the first time also starts that model's first
        // network check.
        networkStateModel = NetworkStateModel_.getInstance_(context_);
        apiKeyModel = ApiKeyModel_.getInstance_(context_);
        volleyHandler = VolleyHandler_.getInstance_(context_);
        context = context_;
        afterInject();
    }

}
