/*
 * Singleton flag for whether device location services are enabled. It starts as false and is set
 * from system settings after injection. It is evaluated again on every providers-changed
 * broadcast.
 */
package com.valberex.architecture.component.location.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.text.TextUtils;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class LocationServicesStateModel extends SmartModel<Boolean> {

    @RootContext
    Context context;

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }

    @Override
    protected void createBindings() {

    }

    @AfterInject
    @Override
    protected void afterInject() {
        super.afterInject();
        // The receiver is registered before the first read, so a change arriving right after the
        // read still updates the flag.
        registerLocationProvidersStateBroadcastReceiver();
        setData(isLocationEnabled(context));
    }

    private void registerLocationProvidersStateBroadcastReceiver() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the context supplied with the broadcast to query the settings.
                setData(isLocationEnabled(context));
            }
        }, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    private static boolean isLocationEnabled(Context context) {
        // Before KitKat, location counts as enabled when the allowed-providers string is
        // non-empty; from KitKat on, the location mode setting decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return !TextUtils.isEmpty(Secure.getString(context.getContentResolver(), Secure.LOCATION_PROVIDERS_ALLOWED));
        } else {
            // Starts at OFF, so a missing setting reads as disabled after the caught exception.
            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                mode = Settings.Secure.getInt(context.getContentResolver(), Secure.LOCATION_MODE);
            } catch (final Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            // Any mode other than OFF counts as enabled, whatever its accuracy level.
            return mode != Secure.LOCATION_MODE_OFF;
        }
    }
}
