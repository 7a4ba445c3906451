/*
 * Holds one observable Boolean flag that starts as false and is returned unchanged when cloned.
 */
package com.valberex.architecture.component.menu.fragment;

import com.valberex.architecture.component.shared.model.Model;

public class AfterUpdateWaitModel extends Model<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
