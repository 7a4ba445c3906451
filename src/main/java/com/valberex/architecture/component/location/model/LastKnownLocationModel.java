/*
 * Singleton model that holds the most recent known position and saves it in the default shared
 * preferences so it survives restarts. After injection it restores the saved coordinates, if any.
 * Each time the silent location model changes and has data, it stores the new latitude and
 * longitude as floats and publishes them as a new LatLng.
 */
package com.valberex.architecture.component.location.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class LastKnownLocationModel extends SmartModel<LatLng> {

    /**
     * Preference keys for the saved latitude and longitude.
     */
    private static final String STORAGE_KEY_LAT = "com.valberex.architecture.component.location.model.LastKnownLocationModel.STORAGE_KEY_LAT";
    private static final String STORAGE_KEY_LNG = "com.valberex.architecture.component.location.model.LastKnownLocationModel.STORAGE_KEY_LNG";

    @RootContext
    Context context;

    @Bean
    SilentLocationModel silentLocationModel;

    private SharedPreferences sharedPreferences;

    @AfterInject
    protected void afterInject() {
        super.afterInject();
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0f.
        float latitude = sharedPreferences.getFloat(STORAGE_KEY_LAT, 0f);
        float longitude = sharedPreferences.getFloat(STORAGE_KEY_LNG, 0f);

        // Zero in either coordinate is treated as nothing saved, matching the 0f default, so the
        // model keeps its initial null.
        if(latitude != 0.0 && longitude != 0.0) {
            setData(new LatLng(latitude, longitude));
        }
    }

    @Override
    public void onDataChanged() {
        if (silentLocationModel.isDataAvailable()) {
            // Coordinates are narrowed to float when stored; the LatLng published below keeps the
            // full double values.
            sharedPreferences.edit()
                    .putFloat(STORAGE_KEY_LAT, (float) silentLocationModel.getData().getLatitude())
                    .putFloat(STORAGE_KEY_LNG, (float) silentLocationModel.getData().getLongitude())
                    .apply();
            setData(new LatLng(silentLocationModel.getData().getLatitude(), silentLocationModel.getData().getLongitude()));
        }
    }

    @Override
    protected void createBindings() {
        // Registers this model with the silent location model, so onDataChanged runs on each of
        // its updates.
        silentLocationModel.addListener(this);
    }

    @Override
    protected LatLng clone(LatLng data) {
        // Returns a new LatLng with the same coordinates, or null for null.
        return data == null ? null : new LatLng(data.latitude, data.longitude);
    }

    @Override
    protected LatLng getInitialData() {
        return null;
    }
}
