/*
 * Holds the destination coordinate for route calculation, starting as null.
 */
package com.valberex.architecture.component.navigation.model;

import com.valberex.architecture.component.shared.LatLng;
import com.valberex.architecture.component.shared.model.Model;

public class RouteCalculationDestinationModel extends Model<LatLng> {
    @Override
    protected LatLng clone(LatLng data) {
        return data == null ? null : new LatLng(data.latitude, data.longitude);
    }

    @Override
    protected LatLng getInitialData() {
        return null;
    }
}
