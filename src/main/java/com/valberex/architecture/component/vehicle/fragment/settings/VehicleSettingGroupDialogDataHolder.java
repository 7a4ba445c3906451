/*
 * Plain data for one setting shown in a group dialog. When enabled is false, only the name, unit,
 * id and view type are filled.
 */
package com.valberex.architecture.component.vehicle.fragment.settings;

import com.valberex.architecture.standinModels.VehicleSetting;

public class VehicleSettingGroupDialogDataHolder {
    public String nameRes;
    public long minValue;
    public long maxValue;
    public String settingId;
    public int currentProgress;
    public double currentValue;
    public boolean enabled;
    public VehicleSetting.SettingType viewType;
    public String unit;
}
