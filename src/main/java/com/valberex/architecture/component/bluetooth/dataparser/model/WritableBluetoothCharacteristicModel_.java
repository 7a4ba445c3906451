/*
 * Keeps one WritableBluetoothCharacteristicModel per process, made lazily with the application
 * context so no shorter-lived context is held; init_ does nothing, leaving the empty initial list.
 */
package com.valberex.architecture.component.bluetooth.dataparser.model;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WritableBluetoothCharacteristicModel_ extends WritableBluetoothCharacteristicModel {

    private Context context_;
    private Object rootFragment_;

    private static WritableBluetoothCharacteristicModel_ instance_;

    private WritableBluetoothCharacteristicModel_(Context context) {
        context_ = context;
    }

    private WritableBluetoothCharacteristicModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    /**
     * Only the first call constructs, and any later context argument is ignored. The
     * OnViewChangedNotifier is cleared around construction and put back afterwards.
     */
    public static WritableBluetoothCharacteristicModel_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new WritableBluetoothCharacteristicModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
