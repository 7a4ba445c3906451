/*
 * Keeps one NavigationInfoModel_ that the whole process shares, created lazily on the first
 * getInstance_ call.
 */
package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationInfoModel_ extends NavigationInfoModel {

    private Context context_;
    private Object rootFragment_;

    private NavigationInfoModel_(Context context) {
        super();
        context_ = context;
    }

    private NavigationInfoModel_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static NavigationInfoModel_ getInstance_(Context context) {
        // Only the first call constructs the instance; later calls return the same object and
        // ignore the context they pass.
        if (instance_ == null) {
            // Swaps the active view-change notifier for null during construction and restores it
            // afterwards, which keeps setup apart from any view being built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NavigationInfoModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    private static NavigationInfoModel_ instance_;
}
