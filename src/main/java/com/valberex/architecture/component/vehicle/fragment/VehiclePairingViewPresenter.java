/*
 * Screen updates for pairing: failure with an error and a name, the paired view, or completion
 * with an id, a name and a bitmap.
 */
package com.valberex.architecture.component.vehicle.fragment;

import android.graphics.Bitmap;

import com.valberex.architecture.component.network.network.RequestError;

public interface VehiclePairingViewPresenter {

    void notifyPairingFailed(RequestError error, String displayName);

    void showPairedVehicleView();

    void showPairingComplete(String mobileLinkId, String displayName, Bitmap bitmap);

}
