/*
 * Plain data for one settings-group row: a dense index, a resolved title and a summary value.
 */
package com.valberex.architecture.component.vehicle.fragment.settings;

public class VehicleSettingRowDataHolder {
    public int id;
    public String title;
    public String value;
}
