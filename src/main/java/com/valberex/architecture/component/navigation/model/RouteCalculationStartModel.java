/*
 * Holds the start coordinate for route calculation, which is null at first.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.Model;

public class RouteCalculationStartModel extends Model<LatLng> {
    @Override
    protected LatLng clone(LatLng data) {
        return new LatLng(data.latitude, data.longitude);
    }

    @Override
    protected LatLng getInitialData() {
        return null;
    }
}
