/*
 * Builds one LegacyModelsViewModel for the process on the first request and returns that same
 * object afterwards. The object is bound to the application context. init_ then fills cmbtWrapper
 * and vehicleDataModelHasObserversModel from their own getInstance_ singletons before afterInject
 * runs, so afterInject can rely on both fields being set.
 */
package com.valberex.arch.activity.legacymodels;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.vehicle.model.VehicleDataModelHasObserversModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LegacyModelsViewModel_ extends LegacyModelsViewModel {
    private Context context_;
    private Object rootFragment_;

    /**
     * Holds the single instance; it stays null until the first getInstance_ call.
     */
    private static LegacyModelsViewModel_ instance_;

    public static LegacyModelsViewModel_ getInstance_(final Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and restored afterwards, so
            // init_ runs without the caller's notifier in place.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Using the application context keeps the cached instance from holding an activity or
            // other short-lived context.
            instance_ = new LegacyModelsViewModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private LegacyModelsViewModel_(Context context) {
        context_ = context;
    }

    private LegacyModelsViewModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    private void init_() {
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
        vehicleDataModelHasObserversModel = VehicleDataModelHasObserversModel_.getInstance_(context_);
        afterInject();
    }

}
