/*
 * Model of a nullable Double. It starts with no data. Copies are made by unboxing and reboxing the
 * value, with null kept as null.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.component.shared.model.Model;

@Deprecated
public class VehicleDataModel extends Model<Double> {

    @Override
    protected Double getInitialData() {
        return null;
    }

    @Override
    protected Double clone(Double data) {
        return null == data ? null : data.doubleValue();
    }

}
