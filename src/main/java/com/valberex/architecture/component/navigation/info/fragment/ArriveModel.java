/*
 * Holds one Boolean arrival flag that starts false; clone returns the same value, and the binding
 * and change hooks do nothing.
 */
package com.valberex.architecture.component.navigation.info.fragment;

import com.valberex.architecture.component.shared.model.SmartModel;

public class ArriveModel extends SmartModel<Boolean> {
    @Override
    protected Boolean clone(Boolean data) {
        return data.booleanValue();
    }

    @Override
    protected void createBindings() {

    }

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    public void onDataChanged() {

    }

}
