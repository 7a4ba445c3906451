/*
 * Facade that passes vehicle settings, characteristic, metric-state and diagnostics queries
 * straight to CMBTWrapper. Arguments and results go through unchanged. cmbtWrapper must be
 * assigned before any call, as VehicleConfigModel_ does in its init step.
 */
package com.valberex.architecture.standinModels;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;

import io.reactivex.Observable;

import java.util.List;

public class VehicleConfigModel {
    /**
     * Package-private, which lets VehicleConfigModel_ assign it. On a plain new VehicleConfigModel
     * it stays null, so every method throws NullPointerException.
     */
    CMBTWrapper cmbtWrapper;

    public Observable<VehicleSettingsGroup[]> getSettings() {
        return cmbtWrapper.getSettings();
    }

    public Observable<Boolean> hasSettings() {
        return cmbtWrapper.hasSettings();
    }

    public Observable<Characteristic> getCharacteristicByMetric(Metric metric) {
        return cmbtWrapper.getCharacteristicByMetric(metric);
    }

    public Observable<State> getMetricStateForValue(Metric metric, Double value) {
        return cmbtWrapper.getMetricStateForValue(metric, value);
    }

    /**
     * The only synchronous member: it returns a long directly instead of an Observable.
     */
    public long getNextValueForCharacteristic(Characteristic characteristic, long currentValue) {
        return cmbtWrapper.getNextValueForCharacteristic(characteristic, currentValue) ;
    }

    public Observable<Boolean> hasDiagnostics() {
        return cmbtWrapper.hasDiagnostics();
    }

    /**
     * Forwards to getAllCharacteristics; the wrapper method has a different name.
     */
    public Observable<List<Characteristic>> getCharacteristics() {
        return cmbtWrapper.getAllCharacteristics();
    }
}
