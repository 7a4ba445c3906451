/*
 * Integer model for the NRFBl firmware version number. It is null until a value is set, and clone
 * returns the same immutable Integer.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.SmartModel;

public class NRFBlFirmwareVersionNumberModel extends SmartModel<Integer> {

    @Override
    protected Integer getInitialData() {
        return null;
    }

    @Override
    protected void createBindings() {
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    protected Integer clone(Integer model) {
        return model;
    }
}
