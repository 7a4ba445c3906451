/*
 * Callbacks the vehicle data view sends for each of its five user actions.
 */
package com.valberex.architecture.component.vehicle.fragment;

public interface VehicleDataViewListener {
    void onAssistLevelClicked();
    void onLightsClicked();
    void onEnableBluetoothClicked();
    void onRetryConnectionClicked();
    void onPairVehicleClicked();
}
