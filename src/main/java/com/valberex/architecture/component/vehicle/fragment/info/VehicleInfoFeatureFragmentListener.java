/*
 * Callbacks the vehicle info fragment raises to its host after unpairing or firmware-update
 * requests.
 */
package com.valberex.architecture.component.vehicle.fragment.info;

public interface VehicleInfoFeatureFragmentListener {
    void onVehicleUnpaired();

    void onShowFirmwareUpdateScreen();
}
