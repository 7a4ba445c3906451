/*
 * Calls a vehicle settings view implements: show rows from a list, hide them, enable or disable
 * them, and open one group's dialog by tag.
 */
package com.valberex.architecture.component.vehicle.fragment.settings;

import java.util.List;

public interface VehicleSettingsFeatureFragmentPresenter {

    void setVehicleSettings(List<VehicleSettingRowDataHolder> vehicleSettingRowDataHolders);

    void hideVehicleSettings();

    void setVehicleSettingsDisabled();

    void setVehicleSettingsEnabled();

    void showVehicleSettingGroup(int tag, String nameRes, VehicleSettingGroupDialogDataHolder[] vehicleSettingGroupDialogDataHolders);
}
