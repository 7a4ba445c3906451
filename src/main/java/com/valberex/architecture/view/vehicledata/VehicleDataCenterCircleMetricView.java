/*
 * Shows one metric, which is speed, state of charge or power, in a center circle and acts as its
 * own DataView, so values sent by the parent land in its three text views. init cuts the offered
 * metrics down to those three. The first selected tag becomes currentMetricViewDescription, and
 * setValue and setUnits lay out the text in a different way for each metric. For state of charge
 * the units go in the decimal slot and tvUnit shows the cached distance to empty; each new choice
 * is also logged as an analytics event.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.widget.DataView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VehicleDataCenterCircleMetricView extends MetricViewHolder implements DataView {

  TextView tvInteger;
  TextView tvDecimal;
  TextView tvUnit;

  private final FirebaseAnalytics firebase;
  /**
   * Set by showViewsWithTags; setValue and setUnits switch on it to decide which text view gets
   * which text.
   */
  private MetricViewDescription currentMetricViewDescription;

  public VehicleDataCenterCircleMetricView(Context context, AttributeSet attrs) {
    super(context, attrs);

    firebase = FirebaseAnalytics.getInstance(context);
  }

  @Override public void afterViews() {
    super.afterViews();
  }

  @Override public void setTouchTapListener(View.OnTouchListener listener) {
    setOnTouchListener(listener);
  }

  /**
   * Keeps the input order and drops every other metric; if none of the three is on offer the list
   * is empty, there is no default and taps never open the picker.
   */
  public void init(ArrayList<MetricViewDescription> availableMetricViews) {
    ArrayList<MetricViewDescription> availableViews = new ArrayList<>();
    for (MetricViewDescription availableMetricView : availableMetricViews) {
      if (availableMetricView.equals(MetricViewDescription.METRIC_SPEED) ||
          availableMetricView.equals(MetricViewDescription.METRIC_POWER) ||
          availableMetricView.equals(MetricViewDescription.METRIC_STATE_OF_CHARGE)) {
        availableViews.add(availableMetricView);
      }
    }

    super.init(availableViews);
  }

  /**
   * Speed comes first, then state of charge, then power; for example [METRIC_POWER,
   * METRIC_STATE_OF_CHARGE] yields state of charge.
   */
  @Override public ArrayList<MetricViewDescription> getDefaultMetricViews(
      ArrayList<MetricViewDescription> metricViewDescriptions) {
    if (metricViewDescriptions.contains(MetricViewDescription.METRIC_SPEED)) {
      return new ArrayList<>(Collections.singletonList(MetricViewDescription.METRIC_SPEED));
    } else if (metricViewDescriptions.contains(MetricViewDescription.METRIC_STATE_OF_CHARGE)) {
      return new ArrayList<>(
          Collections.singletonList(MetricViewDescription.METRIC_STATE_OF_CHARGE));
    } else if (metricViewDescriptions.contains(MetricViewDescription.METRIC_POWER)) {
      return new ArrayList<>(Collections.singletonList(MetricViewDescription.METRIC_POWER));
    } else {
      return null;
    }
  }

  /**
   * Only the first tag is used; registering this view means updateMetricView for that metric calls
   * back into setUnits and setValue here.
   */
  @Override public void showViewsWithTags(List<MetricViewDescription> viewTagsToShow) {
    if (viewTagsToShow == null || viewTagsToShow.size() == 0) return;
    currentMetricViewDescription = viewTagsToShow.get(0);
    addViewToViewMap(viewTagsToShow.get(0), this);
  }

  @Override public String getUniqueIdentifier() {
    // getClass gives the runtime class, so a VehicleDataCenterCircleMetricView_ instance stores
    // its choice under that subclass's simple name.
    return this.getClass().getSimpleName();
  }

  @Override public void setValue(String value) {
    switch (currentMetricViewDescription) {
      case METRIC_SPEED: setSpeedViewTexts(value); break;
      case METRIC_STATE_OF_CHARGE: setIntegerTextViewValue(value); break;
      case METRIC_POWER:
        setIntegerTextViewValue(value);
        // Power shows no fraction, so whatever an earlier metric left in the decimal slot is
        // cleared.
        tvDecimal.setText(null);
        break;
    }
  }

  private void setIntegerTextViewValue(String value) {
    //values longer than 4 characters get the smaller text size
    if (value !=null && value.length() > 4) {
      tvInteger.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          getResources().getDimension(R.dimen.center_circle_metric_integer_text_size_small));
    } else {
      tvInteger.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          getResources().getDimension(R.dimen.center_circle_metric_integer_text_size_large));
    }
    Utils.logd("setting screen value to : " + value);
    tvInteger.setText(value);
  }

  private void setSpeedViewTexts(String value) {

    // Cleared first so a value with no fraction does not keep an old one; an empty or null value
    // returns here and leaves the earlier integer text.
    tvDecimal.setText("");
    if (TextUtils.isEmpty(value)) {
      return;
    }

    // "12.5" splits into "12" and "5" and shows as "12" and ".5"; a value like "--" has no dot and
    // fills only the integer view.
    String[] splitValueAtDecimal = value.split("\\.");

    setIntegerTextViewValue(splitValueAtDecimal[0]);

    if (value.split("\\.").length > 1) {
      tvDecimal.setText(String.format(".%s", value.split("\\.")[1]));
    }
  }

  @Override
  public void updateMetricView(MetricViewDescription metricViewDescription, String value, String units) {
    // The parent caches the value and, when this metric is the registered one, updates the text
    // views before the extra handling below.
    super.updateMetricView(metricViewDescription, value, units);
    if (metricViewDescription.equals(MetricViewDescription.METRIC_CLOCK)) {
      //nothing is shown for the clock
    } else if (metricViewDescription.equals(MetricViewDescription.METRIC_DISTANCE_TO_EMPTY)) {
      // Distance to empty is never registered as a DataView here; it is written into tvUnit only
      // while state of charge is shown, for example "42 km".
      if (currentMetricViewDescription != null && currentMetricViewDescription.equals(MetricViewDescription.METRIC_STATE_OF_CHARGE)) {
        tvUnit.setText(String.format("%s %s", value, units));
      }
    }
  }

  @Override
  public void onMetricsChosen(ArrayList<MetricViewDescription> chosenMetrics) {
    super.onMetricsChosen(chosenMetrics);
    logMetricChosenEvent(chosenMetrics.get(0).metric.name());

    // Needed because the parent replays cached values only for the chosen metrics.
    if (chosenMetrics.get(0) == MetricViewDescription.METRIC_STATE_OF_CHARGE) {
      //When switching to "state of charge", we may already have "distance to empty" in the map, so lets put it into the tvUnit field
      tvUnit.setText(String.format("%s %s", metricViewValueMap.get(MetricViewDescription.METRIC_DISTANCE_TO_EMPTY), metricViewUnitMap.get(MetricViewDescription.METRIC_DISTANCE_TO_EMPTY)));
    }
  }

  private void logMetricChosenEvent(String name) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
    firebase.logEvent("center_circle_metric_changed", bundle);
  }

  @Override
  public boolean canOnlyShowSingleItem() {
    // Makes the picker single-choice, which matches showViewsWithTags reading only the first tag.
    return true;
  }

  @Override public void setUnits(String units) {
    switch (currentMetricViewDescription) {
      case METRIC_SPEED:
        tvUnit.setText(units);
        break;
      // The units go in tvDecimal here because tvUnit is kept for distance to empty.
      case METRIC_STATE_OF_CHARGE:
        tvDecimal.setText(units);
        break;
      case METRIC_POWER:
        tvUnit.setText(units);
        break;
    }
  }

  @Override public void setUnitIcon(int value) {
    //not supported
  }

  @Override public void setData(String value, String units, int iconResourceId) {
    setValue(value);
    setUnits(units);
    setUnitIcon(iconResourceId);
  }
}
