/*
 * Holds a single Boolean flag as a SmartModel, starting at false; because Boolean is immutable,
 * clone hands back the same object, and no bindings or change handling are added.
 */
package com.valberex.architecture.activity.firmwareUpdate;

import com.valberex.architecture.component.shared.model.SmartModel;

public class CloseVehicleScreenModel extends SmartModel<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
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
