/*
 * Singleton model of a Diagnostics list that replaces its data with getActiveDiagnostics on each
 * change, starting from null.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

import com.valberex.architecture.component.shared.model.SmartModel;
import com.valberex.architecture.standinModels.Diagnostics;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class VehicleDiagnosticsStateModel extends SmartModel<List<Diagnostics>> {

    @Override
    protected void createBindings() {
    }

    @Override
    public void onDataChanged() {
        setData(getActiveDiagnostics());
    }

    private List<Diagnostics> getActiveDiagnostics() {
        return null;
    }

    @Override
    protected List<Diagnostics> getInitialData() {
        return null;
    }

    @Override
    protected List<Diagnostics> clone(List<Diagnostics> data) {
        // The list is copied into a new one so that holders of the returned data don't share the
        // original list. A null input stays null.
        return data == null ? null : new ArrayList<>(data);
    }
}
