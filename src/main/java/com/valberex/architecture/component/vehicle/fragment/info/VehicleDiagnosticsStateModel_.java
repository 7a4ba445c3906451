/*
 * Lazily created process-wide instance of VehicleDiagnosticsStateModel, built on the application
 * context and initialised by calling afterInject once.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDiagnosticsStateModel_
    extends VehicleDiagnosticsStateModel
{

    private Context context_;
    private Object rootFragment_;

    private static VehicleDiagnosticsStateModel_ instance_;

    private VehicleDiagnosticsStateModel_(Context context) {
        context_ = context;
    }

    private VehicleDiagnosticsStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static VehicleDiagnosticsStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The global notifier is cleared while the instance is built so this long-lived model
            // never registers with a screen's notifier. The previous notifier is restored
            // afterwards.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, so the singleton does not
            // hold on to an activity.
            instance_ = new VehicleDiagnosticsStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        afterInject();
    }

}
