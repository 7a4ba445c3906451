/*
 * Deprecated lazy singleton of VehicleDataModelHasObserversModel; the first getInstance_ call
 * creates it, later calls get that same object, and no further setup happens because init_ is
 * empty.
 */
package com.valberex.architecture.component.vehicle.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class VehicleDataModelHasObserversModel_
    extends VehicleDataModelHasObserversModel
{

    private Context context_;
    private Object rootFragment_;
    private static VehicleDataModelHasObserversModel_ instance_;

    private VehicleDataModelHasObserversModel_(Context context) {
        context_ = context;
    }

    private VehicleDataModelHasObserversModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleDataModelHasObserversModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is set to null during construction and the previous one is put back
            // afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context instead of the one passed in, so the static field
            // holds no activity.
            instance_ = new VehicleDataModelHasObserversModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
