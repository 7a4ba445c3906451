/*
 * Declares one no-argument callback, onPairCompleteSeen, for an implementing class.
 */
package com.valberex.architecture.component.vehicle.fragment;

public interface VehiclePairingViewListener {

    void onPairCompleteSeen();
}
