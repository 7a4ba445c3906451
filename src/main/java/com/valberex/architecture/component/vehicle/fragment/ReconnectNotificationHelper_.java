/*
 * Supplies the helper's three beans and keeps one shared instance, created on the first
 * getInstance_ call with the application context. The Activity is supplied later through bind, not
 * here.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.content.Context;

import com.valberex.architecture.component.shared.model.ModelListenerBinderImpl_;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel_;
import com.valberex.architecture.standinModels.BluetoothConnectionFailedStateModel_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReconnectNotificationHelper_
    extends ReconnectNotificationHelper
{

    private Context context_;
    private Object rootFragment_;
    private static ReconnectNotificationHelper_ instance_;

    private ReconnectNotificationHelper_(Context context) {
        context_ = context;
    }

    private ReconnectNotificationHelper_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ReconnectNotificationHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clears the current view notifier while the instance is built and restores the
            // previous one afterwards, leaving a caller's notifier unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ReconnectNotificationHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // rootFragment_ stays null because getInstance_ uses the one-argument constructor.
        modelListenerBinder = ModelListenerBinderImpl_.getInstance_(context_, rootFragment_);
        bluetoothAuthenticationStateModel = BluetoothAuthenticationStateModel_.getInstance_(context_);
        bluetoothConnectionFailedModel = BluetoothConnectionFailedStateModel_.getInstance_(context_);
    }

}
