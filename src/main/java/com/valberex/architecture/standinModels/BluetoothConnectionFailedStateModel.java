/*
 * Boolean model for the Bluetooth connection-failed flag, starting false; clone hands back the
 * same immutable Boolean.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.Model;

public class BluetoothConnectionFailedStateModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean model) {
        return model;
    }
}
