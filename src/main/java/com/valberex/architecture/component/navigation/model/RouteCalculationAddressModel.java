/*
 * Holds an address string for route calculation and starts as null. Strings are immutable, so the
 * copy hook returns the same object.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.model.Model;

public class RouteCalculationAddressModel extends Model<String> {
    @Override
    protected String clone(String data) {
        return data;
    }

    @Override
    protected String getInitialData() {
        return null;
    }
}
