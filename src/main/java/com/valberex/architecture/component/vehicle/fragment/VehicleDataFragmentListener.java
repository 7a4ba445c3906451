/*
 * Declares one no-argument callback, onPairVehicleClicked, for an implementing host.
 */
package com.valberex.architecture.component.vehicle.fragment;

public interface VehicleDataFragmentListener {

    void onPairVehicleClicked();
}
