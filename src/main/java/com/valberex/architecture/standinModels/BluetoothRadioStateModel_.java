/*
 * Singleton form of the radio state model. getInstance_ creates it once on the application
 * context. init_ then injects the BluetoothManager and context and calls afterInject, which reads
 * the adapter state and registers the broadcast receiver.
 */
package com.valberex.architecture.standinModels;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothRadioStateModel_
    extends BluetoothRadioStateModel
{

    private static BluetoothRadioStateModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private BluetoothRadioStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothRadioStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothRadioStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // While the instance is built, no view-change notifier is installed; the previous one
            // is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BluetoothRadioStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Both fields must be set before afterInject, since it reads the adapter and registers its
        // receiver through them.
        bluetoothManager = ((BluetoothManager) context_.getSystemService(Context.BLUETOOTH_SERVICE));
        context = context_;
        afterInject();
    }

}
