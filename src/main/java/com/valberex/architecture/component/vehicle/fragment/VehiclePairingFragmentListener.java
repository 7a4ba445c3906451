/*
 * Callbacks for continue clicks, pairing failure and completing a pair by chip id.
 */
package com.valberex.architecture.component.vehicle.fragment;

import io.reactivex.Completable;

public interface VehiclePairingFragmentListener {

    void onContinueVehiclePairingClicked(String displayName);

    void onVehiclePairingFailed();

    Completable completePair(String chipId);
}
