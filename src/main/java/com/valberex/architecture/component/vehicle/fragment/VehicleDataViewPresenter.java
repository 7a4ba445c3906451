/*
 * Operations the vehicle data screen's controller calls to update its view. They cover pairing and
 * Bluetooth radio state, connection progress, the light and assist-level buttons, metric values,
 * cloud charge and range, the clock, and trip and navigation figures. Values arrive as
 * ready-to-show strings, except charge, light state and assist state.
 */
package com.valberex.architecture.component.vehicle.fragment;

import com.valberex.architecture.standinModels.Metric;

import java.util.List;

public interface VehicleDataViewPresenter {
    void showVehiclePaired();

    void showVehicleNotPaired();

    void showStateOfCharge(double stateOfCharge);

    void showBluetoothRadioOn();

    void showBluetoothRadioOff();

    void setAssistLevelButtonDisabled();

    void setAssistLevelButtonEnabled();

    void setLightButtonDisabled();

    void setLightButtonEnabled();

    void setLightState(long lightState);

    void setAssistLevelState(long assistLevelState);

    void showAvailableMetrics(List<Metric> metrics);

    /**
     * The number and its units come as separate strings, so formatting and unit choice happen in
     * the caller.
     */
    void showMetricValue(Metric metric, String numericValue, String units);

    void setSpeedModeActive();

    void setSpeedModeInactive();

    void hideCloudSoc();

    void showCloudSoc(String soc, String estimatedRange);

    void notifyInternetNotAvailable();

    void updateClock(String time);

    void updateTripDuration(String elapsedTime);

    void updateTripDistance(String distance, String unit);

    void updateNavigationDistanceToEmpty(String distance, String unit);

    void updateNavigationEta(String estimatedArrivalTime);

    void showDeviceConnecting();

    void showDeviceConnected();

    void showDeviceConnectionFailed();

    void hideLightButton();

    void hideAssistLevelButton();
}
