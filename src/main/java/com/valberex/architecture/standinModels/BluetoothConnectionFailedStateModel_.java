/*
 * Singleton form of the connection-failed model. The first call to getInstance_ creates it bound
 * to the application context, and later calls return that instance unchanged. init_ has no fields
 * to inject.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothConnectionFailedStateModel_
    extends BluetoothConnectionFailedStateModel
{

    private static BluetoothConnectionFailedStateModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private BluetoothConnectionFailedStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothConnectionFailedStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothConnectionFailedStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active view-change notifier is swapped out for null while the instance is built,
            // then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Binding to the application context keeps the static field from pinning an activity.
            instance_ = new BluetoothConnectionFailedStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
