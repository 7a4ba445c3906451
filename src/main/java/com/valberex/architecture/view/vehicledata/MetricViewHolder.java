/*
 * Keeps a set of metric slots, picked from a saved user choice or a subclass default, and sends
 * each incoming value and unit to the DataView registered for that metric. init takes the metrics
 * on offer, resolves the selection and asks the subclass, through showViewsWithTags, to register
 * views with addViewToViewMap. A confirmed single tap opens a picker when more than one metric is
 * on offer. The picked list is saved to SharedPreferences as JSON, the view map is rebuilt and
 * cached values are pushed back. Values for metrics with no registered view are still cached, so
 * they can be shown after a later switch.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GestureDetectorCompat;

import com.valberex.architecture.R;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.DataView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses wire up the tap listener, register views for a selection, give a default selection, a
 * preference key suffix and the choice mode; a view must be registered through addViewToViewMap or
 * its updates are dropped.
 */
public abstract class MetricViewHolder extends BaseView
        implements MetricPickerDialogView.MetricPickerDialogViewListener {

  /**
   * %s is filled with getUniqueIdentifier, so each subclass keeps its own saved selection.
   */
  private static final String PREF_SELECTED_TAGS = "com.valberex.architecture.view.vehicledata.MetricViewHolder_%s";
  /**
   * Last value received per metric, kept even when no view shows it, so onMetricsChosen and
   * subclasses can show it again after a switch.
   */
  final EnumMap<MetricViewDescription, String> metricViewValueMap = new EnumMap<>(MetricViewDescription.class);
  final EnumMap<MetricViewDescription, String> metricViewUnitMap = new EnumMap<>(MetricViewDescription.class);
  /**
   * Views currently fed by updateMetricView; it is cleared and refilled on each new choice, so
   * only the current selection gets updates.
   */
  private final HashMap<MetricViewDescription, DataView> viewMap = new HashMap<>();
  private final SharedPreferences preferences;
  /**
   * Null until init runs; while it is null, taps never open the picker.
   */
  private ArrayList<MetricViewDescription> availableMetricViews;
  private AlertDialog metricsPickerDialog;

  public MetricViewHolder(Context context, AttributeSet attrs) {
    super(context, attrs);
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
  }

  /**
   * Must run before a tap can open the picker, since the tap check and getViewTagsToShow both read
   * availableMetricViews.
   */
  public void init(ArrayList<MetricViewDescription> availableMetricViews) {
    this.availableMetricViews = availableMetricViews;
    showViewsWithTags(getViewTagsToShow());
  }

  @Override protected void afterViews() {
    super.afterViews();

    GestureDetectorCompat gestureDetector =
        new GestureDetectorCompat(getContext(), new TapGestureListener());
    setTouchTapListener((v, event) -> {
      return gestureDetector.onTouchEvent(event);
    });
  }

  protected void addViewToViewMap(MetricViewDescription metricViewDescription,
      DataView dataView) {
    viewMap.put(metricViewDescription, dataView);
  }

  /**
   * A saved selection wins over the default even when it is an empty list; the default may be
   * null, which showViewsWithTags then receives.
   */
  private ArrayList<MetricViewDescription> getViewTagsToShow() {
    return getPreferredViewTags() != null ? getPreferredViewTags() : getDefaultMetricViews(
        availableMetricViews);
  }

  /**
   * With one metric or none there is nothing to pick, so the tap is ignored; two or more on offer
   * open the dialog.
   */
  public void onSingleTap() {
    if (availableMetricViews != null && availableMetricViews.size() > 1) {
      showMetricPickerDialog();
    }
  }

  private void showMetricPickerDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    MetricPickerDialogView metricPickerDialogView = MetricPickerDialogView_.build(getContext(), this);
    // Passes the current selection and the full list on offer; whether one item or several can be
    // picked comes from the subclass.
    metricPickerDialogView.setSingleChoice(canOnlyShowSingleItem());
    metricPickerDialogView.setData(getViewTagsToShow(), availableMetricViews);
    builder.setView(metricPickerDialogView);

    metricsPickerDialog = builder.create();
    metricsPickerDialog.show();
  }

  @Override
  public void canceled() {
    if (metricsPickerDialog != null) {
      metricsPickerDialog.dismiss();
    }
  }

  @Override
  public void onMetricsChosen(ArrayList<MetricViewDescription> chosenMetrics) {
    // Saves first so that getViewTagsToShow below reads the new choice back from preferences.
    setPreferredViewTags(chosenMetrics);
    // Clearing before the views are registered again stops views of deselected metrics from
    // getting further updates.
    viewMap.clear();
    showViewsWithTags(getViewTagsToShow());

    if (metricsPickerDialog != null) {
      metricsPickerDialog.dismiss();
    }

    // Replays cached values so newly shown views need not wait for the next update; a metric never
    // received shows "--".
    for (MetricViewDescription metricViewDescription : chosenMetrics) {
      updateMetricView(metricViewDescription, metricViewValueMap.get(metricViewDescription), metricViewUnitMap.get(metricViewDescription));
    }
  }

  public void updateMetricView(MetricViewDescription metricViewDescription,
      String value, String units) {
    // Caching comes before the view lookup so that values for hidden metrics are still kept.
    metricViewValueMap.put(metricViewDescription, value);
    metricViewUnitMap.put(metricViewDescription, units);

    DataView dataView = viewMap.get(metricViewDescription);
    if (dataView == null) return;
    // A null unit or value shows as "--"; the units are set before the value.
    dataView.setUnits(units == null ? "--" : units);
    dataView.setValue(value == null ? "--" : value);
  }

  private void setPreferredViewTags(final ArrayList<MetricViewDescription> viewTags) {
    // Gson writes enum constants by name, so a choice of speed is stored as ["METRIC_SPEED"].
    String json = new Gson().toJson(viewTags);
    preferences.edit()
        .putString(String.format(PREF_SELECTED_TAGS, getUniqueIdentifier()), json)
        .apply();
  }

  private ArrayList<MetricViewDescription> getPreferredViewTags() {
    String json = preferences.getString(String.format(PREF_SELECTED_TAGS, getUniqueIdentifier()),
        null);
    if (json == null) return null;
    MetricViewDescription[] descriptions = new Gson().fromJson(json, MetricViewDescription[].class);
    ArrayList<MetricViewDescription> makeshift = new ArrayList<>(Arrays.asList(descriptions));
    // Gson turns names that match no constant into null, so a renamed or removed constant drops
    // out here instead of reaching the views.
    makeshift.removeAll(Collections.singleton(null));
    return makeshift;
  }

  protected abstract void setTouchTapListener(View.OnTouchListener listener);

  protected abstract void showViewsWithTags(List<MetricViewDescription> viewTagsToShow);

  protected abstract ArrayList<MetricViewDescription> getDefaultMetricViews(
      ArrayList<MetricViewDescription> metricViewDescriptions);

  //A unique string that identifies this holder, to be used when storing user preferences
  protected abstract String getUniqueIdentifier();

  //If true, only one item can be chosen at a time
  protected abstract boolean canOnlyShowSingleItem();

  /**
   * Each constant pairs an optional Metric with a label and an icon resource; constants with a
   * null Metric are never returned by getByViewTag.
   */
  public enum MetricViewDescription {
    METRIC_STATE_OF_CHARGE(Metric.state_of_charge, R.string.text_state_of_charge, R.drawable.ic_state_of_charge),
    METRIC_BMS_1_STATE_OF_CHARGE(Metric.bms_1_soc, R.string.text_bms1_state_of_charge, R.drawable.ic_state_of_charge),
    METRIC_BMS_2_STATE_OF_CHARGE(Metric.bms_2_soc, R.string.text_bms2_state_of_charge, R.drawable.ic_state_of_charge),
    METRIC_REMAINING_CAPACITY(Metric.remaining_capacity, R.string.text_remaining_capacity, R.drawable.ic_state_of_charge),
    METRIC_BUFFER_BATTERY_SOC(Metric.buffer_battery_soc, R.string.text_module_bat_soc, R.drawable.ic_state_of_charge),
    METRIC_SPEED(Metric.speed, R.string.text_speed, R.drawable.ic_speed),
    METRIC_CURRENT(Metric.current, R.string.text_current, R.drawable.ic_current),
    METRIC_DISTANCE_TO_EMPTY(Metric.range, R.string.text_distance_to_empty, R.drawable.ic_distance_to_empty),
    METRIC_DRIVETRAIN_TEMPERATURE(Metric.drivetrain_temperature, R.string.text_drivetrain_temp, R.drawable.ic_temp),
    METRIC_CYCLE_COUNT(Metric.cycle_count, R.string.text_cycle_count, R.drawable.ic_current),
    METRIC_HEALTH(Metric.health, R.string.text_health, R.drawable.ic_health),
    METRIC_VOLTAGE(Metric.voltage, R.string.text_voltage, R.drawable.ic_voltage),
    METRIC_TEMP(Metric.temperature, R.string.text_battery_temperature, R.drawable.ic_temp),
    METRIC_TOTAL_DISTANCE(Metric.total_distance, R.string.text_odomoter,  R.drawable.ic_distance),
    METRIC_VEHICLE_TRIP_DISTANCE(Metric.trip_distance,R.string.text_vehicle_trip_distance, R.drawable.ic_distance),
    METRIC_ESTIMATED_TIME_OF_ARRIVAL(null, R.string.text_estimated_time_of_arrival, R.drawable.ic_est_time_of_arrival),
    METRIC_DISTANCE_TO_DESTINATION(null, R.string.text_distance_to_destination, R.drawable.ic_distance_to_destination),
    METRIC_TRIP_DISTANCE(null, R.string.text_trip_distance, R.drawable.ic_distance_trip),
    METRIC_TRIP_DURATION(null, R.string.text_trip_duration, R.drawable.ic_duration),
    METRIC_CLOCK(null, R.string.text_clock, R.drawable.ic_duration),
    METRIC_POWER(Metric.power, R.string.text_power, R.drawable.ic_power),
    METRIC_CADENCE(Metric.cadence, R.string.text_cadence, R.drawable.ic_power),
    METRIC_RIDER_POWER(Metric.rider_power, R.string.text_rider_power, R.drawable.ic_power),
    METRIC_RIDER_TORQUE(Metric.rider_torque, R.string.text_torque, R.drawable.ic_power);

    public final int descriptionResID;
    public final int iconResID;

    final Metric metric;

    MetricViewDescription(Metric metric, int descriptionResID, int iconResID) {
      this.metric = metric;
      this.descriptionResID = descriptionResID;
      this.iconResID = iconResID;
    }

    /**
     * Checks the constants in declaration order and returns the first with an equal Metric, or
     * null when none matches or viewTag is null.
     */
    public static MetricViewDescription getByViewTag(Metric viewTag) {
      for (MetricViewDescription metricViewDescription : MetricViewDescription.values()) {
        if (metricViewDescription.metric != null
            && metricViewDescription.metric.equals(viewTag)) {
          return metricViewDescription;
        }
      }
      return null;
    }
  }

  /**
   * onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap, so a
   * double tap does not open the picker.
   */
  class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override public boolean onSingleTapConfirmed(MotionEvent event) {
      MetricViewHolder.this.onSingleTap();
      return super.onSingleTapConfirmed(event);
    }
  }
}
