/*
 * Subclass of VehicleDataCenterCircleView that inflates its layout into itself and binds the three
 * ViewFlippers that the show methods use. Construction registers this instance as a listener on
 * its own OnViewChangedNotifier. onFinishInflate inflates once and then notifies, which calls
 * onViewChanged. Binding is the only setup it does once the views exist.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDataCenterCircleView_ extends VehicleDataCenterCircleView
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private boolean alreadyInflated_ = false;

  public VehicleDataCenterCircleView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Calls onFinishInflate itself because instances built in code are not inflated from XML;
   * without it the flippers stay null.
   */
  public static VehicleDataCenterCircleView build(Context context, AttributeSet attrs) {
    VehicleDataCenterCircleView_ instance = new VehicleDataCenterCircleView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // Keeps the layout from being inflated a second time if onFinishInflate runs again.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_vehicle_data_center_circle, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this instance's notifier current just long enough to register, then restores the one
    // before it.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
        onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    vfBluetoothRadioState = (ViewFlipper) hasViews.internalFindViewById(R.id.vfBluetoothRadioState);
    vfBluetoothConnectionState = (ViewFlipper) hasViews.internalFindViewById(
        R.id.vfBluetoothConnectionState);
    vfVehiclePairedState = (ViewFlipper) hasViews.internalFindViewById(R.id.vfVehiclePairedState);
  }
}
