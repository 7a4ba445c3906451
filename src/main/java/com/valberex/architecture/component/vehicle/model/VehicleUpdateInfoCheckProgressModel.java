/*
 * Singleton SmartModel holding a Boolean flag that starts false; it adds no bindings, ignores data
 * changes, and clone wraps the value in a fresh Boolean object.
 */
package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VehicleUpdateInfoCheckProgressModel extends SmartModel<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return new Boolean(data);
    }

    @Override
    protected void createBindings() {
    }

    @Override
    public void onDataChanged() {

    }
}
