/*
 * Subclass of VehicleDataCenterCircleMetricView that inflates its layout into itself, binds
 * tvInteger, tvDecimal and tvUnit, and then runs afterViews, so tap handling is set up only once
 * the views exist. The constructor registers this instance on its own OnViewChangedNotifier.
 * onFinishInflate inflates once and fires that notifier, which calls onViewChanged.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDataCenterCircleMetricView_ extends VehicleDataCenterCircleMetricView
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private boolean alreadyInflated_ = false;

  public VehicleDataCenterCircleMetricView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  /**
   * Instances made in code do not get onFinishInflate from layout inflation, so build calls it
   * directly to inflate and bind.
   */
  public static VehicleDataCenterCircleMetricView build(Context context, AttributeSet attrs) {
    VehicleDataCenterCircleMetricView_ instance =
        new VehicleDataCenterCircleMetricView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // The flag keeps a later call from inflating the layout a second time.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_vehicle_data_center_circle_metric, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The static current notifier is swapped in only for registration and afterInject and then
    // restored, so this listener lands on this instance's notifier and on no other.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(
        onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    afterInject();
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    tvInteger = (TextView) hasViews.internalFindViewById(R.id.tvInteger);
    tvDecimal = (TextView) hasViews.internalFindViewById(R.id.tvDecimal);
    tvUnit = (TextView) hasViews.internalFindViewById(R.id.tvUnit);
    afterViews();
  }
}
