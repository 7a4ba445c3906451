/*
 * Holds a single on/off navigation flag that starts false. The copy hook returns the same Boolean,
 * because Boolean values are immutable.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;

public class NavigationStateModel extends Model<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
