/*
 * Process-wide singleton form of the authentication model. The first call to getInstance_ builds
 * it on the application context, and every later call returns that same object. No injection is
 * done because init_ is empty.
 */
package com.valberex.architecture.standinModels;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BluetoothAuthenticationStateModel_
    extends BluetoothAuthenticationStateModel
{

    private static BluetoothAuthenticationStateModel_ instance_;
    private Context context_;
    private Object rootFragment_;

    private BluetoothAuthenticationStateModel_(Context context) {
        context_ = context;
    }

    private BluetoothAuthenticationStateModel_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static BluetoothAuthenticationStateModel_ getInstance_(Context context) {
        if (instance_ == null) {
            // Construction runs with no view-change notifier installed, and the caller's notifier
            // is put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is used so the static instance holds no activity.
            instance_ = new BluetoothAuthenticationStateModel_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
