/*
 * Singleton model for a vehicle's cloud data, which is null until set; clone copies a value by
 * writing it to JSON with the shared GSON and parsing it back into a new VehicleCloudData.
 */
package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.component.shared.model.Model;
import com.valberex.architecture.component.user.repository.domain.VehicleCloudData;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VehicleCloudDataModel extends Model<VehicleCloudData> {
    @Override
    protected VehicleCloudData getInitialData() {
        return null;
    }

    @Override
    protected VehicleCloudData clone(VehicleCloudData data) {
        return GSON.fromJson(GSON.toJson(data), VehicleCloudData.class);
    }
}
