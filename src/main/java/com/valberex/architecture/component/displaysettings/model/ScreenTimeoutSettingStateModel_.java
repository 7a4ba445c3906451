/*
 * Single instance of the screen timeout model, built on first request with the application
 * context; init_ loads the persisted value, then hands over the context and runs afterInject.
 */
package com.valberex.architecture.component.displaysettings.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenTimeoutSettingStateModel_ extends ScreenTimeoutSettingStateModel {
    private Context context_;
    private Object rootFragment_;

    private static ScreenTimeoutSettingStateModel_ instance_;

    private ScreenTimeoutSettingStateModel_(Context context) {
        context_ = context;
    }

    private ScreenTimeoutSettingStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ScreenTimeoutSettingStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ScreenTimeoutSettingStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Order matters: storage is read before afterInject, whose null check decides whether the
     * resource default is written, and context must be set before that check calls
     * getDefaultState.
     */
    private void init_() {
        getDataFromStorage(context_);
        context = context_;
        afterInject();
    }
}
