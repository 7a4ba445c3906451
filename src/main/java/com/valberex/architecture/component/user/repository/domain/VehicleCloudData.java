package com.valberex.architecture.component.user.repository.domain;

/**
 * Vehicle values as last sent to the cloud, e.g. {"stateOfCharge": {"value": 80.0}}.
 */
public class VehicleCloudData {

    public static class Value {
        private double value;

        public double getValue() {
            return value;
        }
    }

    private Value stateOfCharge;

    public Value getStateOfCharge() {
        return stateOfCharge;
    }
}
