/*
 * One configurable vehicle setting. It holds a name key and an image key, a fixed value, long
 * default/min/max bounds, a unit, an input type, optional states and a value offset. The
 * constructor sets everything except imageRes, states and valueOffset, which stay null, null and 0
 * until their setters run. Only value can never change after construction.
 */
package com.valberex.architecture.standinModels;

public class VehicleSetting {

    /**
     * The constant names are lowercase, and name() and valueOf() use them exactly, so renaming a
     * constant changes any string matched against it.
     */
    public enum SettingType {
        slider,
        radio_button,
        input,
        value_list
    }

    private String imageRes;

    private String nameRes;

    /**
     * A double while the bounds are longs, so 2.5 can sit between min 2 and max 3. The constructor
     * does not compare value with minValue or maxValue.
     */
    private final double value;

    private long defaultValue;

    private long minValue;

    private long maxValue;

    private Unit unit;

    private SettingType type;

    /**
     * Null until setStates runs. The getter returns this same array, so a caller's edits show up
     * here.
     */
    private State[] states;

    /**
     * Left at 0 by the constructor; only setValueOffset changes it.
     */
    private int valueOffset;

    public VehicleSetting(String nameRes, double value, long defaultValue, long minValue, long maxValue, SettingType type, Unit unit){
        this.nameRes = nameRes;
        this.value = value;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.unit = unit;
        this.type = type;
    }

    // The name resource doubles as the setting's identifier.
    public String getUniqueIdentifier(){
        return nameRes;
    }

    public String getImageRes() {
        return imageRes;
    }

    public String getNameRes() {
        return nameRes;
    }

    public long getDefaultValue() {
        return defaultValue;
    }

    public long getMinValue() {
        return minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public Unit getUnit() {
        return unit;
    }

    public SettingType getType() {
        return type;
    }

    public State[] getStates() {
        return states;
    }

    public int getValueOffset() {
        return valueOffset;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Also changes getUniqueIdentifier, since both read nameRes.
     */
    public void setNameRes(String nameRes) {
        this.nameRes = nameRes;
    }

    public double getValue() {
        return value;
    }

    public void setDefaultValue(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public void setValueOffset(int valueOffset) {
        this.valueOffset = valueOffset;
    }

    public void setType(SettingType type) {
        this.type = type;
    }

    public void setStates(State[] states) {
        this.states = states;
    }
}
