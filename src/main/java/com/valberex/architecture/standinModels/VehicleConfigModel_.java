/*
 * Keeps one VehicleConfigModel for the whole process, bound to the application context. init_
 * fills its cmbtWrapper from the CMBTWrapper_ singleton. Every call after the first returns the
 * same instance, whatever context is passed.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleConfigModel_
        extends VehicleConfigModel
{

    private Context context_;
    private Object rootFragment_;

    private static VehicleConfigModel_ instance_;

    private VehicleConfigModel_(Context context) {
        context_ = context;
    }

    private VehicleConfigModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleConfigModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance and its wrapper are built, then the
            // previous one is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new VehicleConfigModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Passes the stored application context, so the wrapper singleton never receives an
        // Activity context from here.
        cmbtWrapper = CMBTWrapper_.getInstance_(context_);
    }

}
