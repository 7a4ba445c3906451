package com.valberex.architecture.component.shared;

import com.valberex.architecture.component.shared.model.Model;

/**
 * True in debug builds; set once by the application.
 */
public class DebugStateModel extends Model<Boolean> {

    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
