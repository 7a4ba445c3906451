/*
 * Model holding one Boolean flag, which reads false until a value is set.
 */
package com.valberex.architecture.component.menu.model;

import com.valberex.architecture.component.shared.model.Model;

public class GpsStateModel extends Model<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean originalData) {
        // Boolean is immutable, so returning the same reference works as a copy.
        return originalData;
    }
}
