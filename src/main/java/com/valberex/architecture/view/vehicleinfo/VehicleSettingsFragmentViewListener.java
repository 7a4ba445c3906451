/*
 * Callbacks the settings view fires for restore clicks, row taps and changed values.
 */
package com.valberex.architecture.view.vehicleinfo;

public interface VehicleSettingsFragmentViewListener {
    void onRestoreDefaultVehicleSettingsClicked();

    void onVehicleSettingGroupClicked(int tag);

    void onSettingChanged(String settingId, int newValue);

}
