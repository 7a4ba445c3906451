/*
 * Deprecated singleton model holding one Boolean flag that starts false; Boolean is immutable, so
 * clone hands back the same object.
 */
package com.valberex.architecture.component.vehicle.model;

import com.valberex.architecture.component.shared.model.Model;

import org.androidannotations.annotations.EBean;

@Deprecated
@EBean(scope = EBean.Scope.Singleton)
public class VehicleDataModelHasObserversModel extends Model<Boolean> {
    @Override
    protected Boolean getInitialData() {
        return false;
    }

    @Override
    protected Boolean clone(Boolean data) {
        return data;
    }
}
