/*
 * Singleton that mirrors LocationModel: a listener copies each new Location into this model. It
 * has no onDataChanged behavior of its own, and stored values are not copied.
 */
package com.valberex.architecture.component.location.model;

import android.location.Location;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class SilentLocationModel extends SmartModel<Location> {

    @Bean
    LocationModel locationModel;

    @Override
    protected void createBindings() {
        // Each change in locationModel republishes its current value, which may be null, through
        // setData here.
        locationModel.addListener(() -> setData(locationModel.getData()));
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected Location clone(Location data) {
        return data;
    }

    @Override
    protected Location getInitialData() {
        return null;
    }
}
