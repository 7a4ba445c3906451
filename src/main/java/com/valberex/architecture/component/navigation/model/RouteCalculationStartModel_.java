/*
 * Hands out a single RouteCalculationStartModel_, created the first time any caller asks for it.
 */
package com.valberex.architecture.component.navigation.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RouteCalculationStartModel_ extends RouteCalculationStartModel {

    private Context context_;
    private Object rootFragment_;

    private RouteCalculationStartModel_(Context context) {
        super();
        context_ = context;
    }

    private RouteCalculationStartModel_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static RouteCalculationStartModel_ getInstance_(Context context) {
        // Construction happens once; every following call returns the existing object regardless
        // of the context passed.
        if (instance_ == null) {
            // Replaces the current view-change notifier with null while building and restores it
            // afterwards, so building stays independent of view setup.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Uses the application context because the shared instance outlives any single screen.
            instance_ = new RouteCalculationStartModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    private static RouteCalculationStartModel_ instance_;
}
