/*
 * Singleton holding the latest Location as set by other code, with no bindings or reaction of its
 * own. Stored values are passed through without copying.
 */
package com.valberex.architecture.component.location.model;

import android.location.Location;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class LocationModel extends SmartModel<Location> {

    @Override
    protected boolean isDataEqual(Location data) {
        // Compares using Location.equals against the current data, so the incoming value must be
        // non-null.
        return data.equals(getData());
    }

    @Override
    protected Location clone(Location data) {
        // The same instance is stored and shared with no copy.
        return data;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected void createBindings() {

    }

    @Override
    protected Location getInitialData() {
        return null;
    }
}
