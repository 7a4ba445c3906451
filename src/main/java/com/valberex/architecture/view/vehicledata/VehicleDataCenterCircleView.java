/*
 * Switches three ViewFlippers between pairing, Bluetooth radio and connection screens by child
 * index, so each method depends on the order of the children in the layout: for pairing 0 is the
 * button and 1 is paired, for the radio 0 is off and 1 is on, and for the connection 0 is
 * connecting, 1 is retry and 2 is data.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.valberex.architecture.Utils;

public class VehicleDataCenterCircleView extends RelativeLayout {

  /**
   * Null here and filled only by VehicleDataCenterCircleView_ after inflation, so the show methods
   * need that subclass.
   */
  ViewFlipper vfVehiclePairedState;
  ViewFlipper vfBluetoothConnectionState;
  ViewFlipper vfBluetoothRadioState;

  public VehicleDataCenterCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void showVehiclePairedView() {
    vfVehiclePairedState.setDisplayedChild(1);
  }

  public void showPairVehicleButton() {
    vfVehiclePairedState.setDisplayedChild(0);
  }

  public void showBluetoothRadioOff() {
    vfBluetoothRadioState.setDisplayedChild(0);
  }

  public void showBluetoothRadioOn() {
    vfBluetoothRadioState.setDisplayedChild(1);
  }

  public void showVehicleDataView() {
    Utils.logd("KLTest showing data");
    vfBluetoothConnectionState.setDisplayedChild(2);
  }

  public void showVehicleConnecting() {
    vfBluetoothConnectionState.setDisplayedChild(0);
  }

  public void showRetryButton() {
    vfBluetoothConnectionState.setDisplayedChild(1);
  }
}
