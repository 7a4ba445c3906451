package com.valberex.architecture.component.settings.model;

/**
 * The units the user reads speeds, distances and temperatures in. A new set is metric.
 */
public class UnitSet {

    public static final int SPEED_KMH = 0;
    public static final int SPEED_MPH = 1;
    public static final int TEMP_CELCUIS = 0;
    public static final int TEMP_FAHRENHEIT = 1;

    public int speedUnit = SPEED_KMH;
    public int tempUnit = TEMP_CELCUIS;

    public UnitSet() {
    }

    public UnitSet(UnitSet unitSet) {
        this.speedUnit = unitSet.speedUnit;
        this.tempUnit = unitSet.tempUnit;
    }
}
