/*
 * Singleton form of the scan state model. The first getInstance_ call builds it on the application
 * context and runs afterInject. Every later call returns the same object.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothScanStateModel_
    extends BluetoothScanStateModel
{

    private static BluetoothScanStateModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private BluetoothScanStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothScanStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothScanStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is replaced with null during construction and
            // reinstated after it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BluetoothScanStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Runs the inherited afterInject hook before getInstance_ returns the instance.
        afterInject();
    }

}
