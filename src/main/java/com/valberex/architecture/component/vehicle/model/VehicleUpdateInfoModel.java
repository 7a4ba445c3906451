/*
 * Singleton SmartModel for a Boolean update-info flag that starts false; Boolean is immutable, so
 * clone returns it as is, and the bindings and change handling are empty.
 */
package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.component.shared.model.SmartModel;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VehicleUpdateInfoModel extends SmartModel<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }

    @Override
    protected void createBindings() {
    }

    @Override
    public void onDataChanged() {

    }
}
