/*
 * Holds the single VehicleSettingsValueModel instance for the process, created on first request
 * against the application context; init_ sets nothing, so the model starts from its own initial
 * data.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleSettingsValueModel_ extends VehicleSettingsValueModel {

    private Context context_;
    private Object rootFragment_;

    private static VehicleSettingsValueModel_ instance_;

    private VehicleSettingsValueModel_(Context context) {
        context_ = context;
    }

    private VehicleSettingsValueModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Later calls return the cached instance whatever context they pass; the notifier is nulled
     * during construction and restored afterwards.
     */
    public static VehicleSettingsValueModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleSettingsValueModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
