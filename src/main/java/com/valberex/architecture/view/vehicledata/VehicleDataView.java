/*
 * Dashboard view for a connected vehicle that shows connection and pairing state, live metric
 * values, state of charge, cloud-reported charge and the lights and assist-level buttons. A
 * presenter drives it through the VehicleDataViewPresenter methods, and button clicks go back out
 * to a VehicleDataViewListener set with setListener. Butterknife binds the child views and click
 * handlers. afterViews places the background and button holder in their collapsed positions and,
 * once attached, follows the activity's sliding panel so both move as it slides. Metric widgets
 * are built by showAvailableMetrics and then fed values through updateMetricViewData.
 */
package com.valberex.architecture.view.vehicledata;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.activity.main.MainActivity;
import com.valberex.architecture.component.vehicle.fragment.VehicleDataViewListener;
import com.valberex.architecture.component.vehicle.fragment.VehicleDataViewPresenter;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.DataRow;
import com.valberex.architecture.widget.SocSweepingArcView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class VehicleDataView extends BaseView implements VehicleDataViewPresenter {

    /**
     * Switches between the connected, connecting, retry, pair and Bluetooth on/off states; every
     * connection-state method below delegates to it.
     */
    @BindView(R.id.vehicle_data_center_circle)
    VehicleDataCenterCircleView vehicleDataCenterCircleView;

    @BindView(R.id.vehicle_data_center_circle_metrics_view)
    VehicleDataCenterCircleMetricView vehicleDataCenterCircleMetricView;

    /**
     * Arc that draws the numeric state of charge passed to showStateOfCharge.
     */
    @BindView(R.id.speedometer_arc_view)
    SocSweepingArcView socSweepingArc;

    /**
     * The three rows, like the center circle metric view, are initialised with the same
     * description list and all receive every metric update.
     */
    @BindView(R.id.l_data_row_1)
    DataRow dataRow1;
    @BindView(R.id.l_data_row_2)
    DataRow dataRow2;
    @BindView(R.id.l_data_row_3)
    DataRow dataRow3;

    @BindView(R.id.b_lights)
    View bLights;
    @BindView(R.id.tv_lights)
    TextView tvLights;
    @BindView(R.id.iv_lights)
    ImageView ivLights;
    @BindView(R.id.iv_lights_disabled)
    ImageView ivLightsDisabled;

    @BindView(R.id.b_assist_level)
    View bAssistLevel;
    @BindView(R.id.tv_assist_level)
    TextView tvAssistLevel;
    @BindView(R.id.civ_assist_level)
    ImageView civAssistLevel;
    @BindView(R.id.civ_assist_level_disabled)
    ImageView civAssistLevelDisabled;

    /**
     * Holder of the lights and assist-level buttons; its translation follows the panel slide and
     * its height and top margin switch at the two panel end positions.
     */
    @BindView(R.id.ll_lights_assist_buttons_holder)
    View llLightsAssistButtonsHolder;

    /**
     * Moved vertically by setContentHolderTranslation as the panel slides.
     */
    @BindView(R.id.dash_background)
    View dashBackground;

    @BindView(R.id.rl_connecting)
    View rlConnecting;
    @BindView(R.id.b_pair_vehicle)
    View bPairVehicle;
    @BindView(R.id.b_enable_bluetooth)
    View bEnableBluetooth;
    @BindView(R.id.b_retry_connection)
    View bRetryConnection;

    /**
     * Both cloud charge holders are shown or hidden together and always display the same value and
     * unit.
     */
    @BindView(R.id.rl_cloud_soc_1_holder)
    View llCloudSoc1Holder;
    @BindView(R.id.rl_cloud_soc_2_holder)
    View llCloudSoc2Holder;
    @BindView(R.id.tv_cloud_soc_1_value)
    TextView tvCloudSoc1Value;
    @BindView(R.id.tv_cloud_soc_2_value)
    TextView tvCloudSoc2Value;
    @BindView(R.id.tv_cloud_soc_1_unit)
    TextView tvCloudSoc1Unit;
    @BindView(R.id.tv_cloud_soc_2_unit)
    TextView tvCloudSoc2Unit;

    @BindView(R.id.rl_metrics_holder)
    View rlMetricsHolder;

    Vibrator vibrator;

    private FirebaseAnalytics firebase;

    /**
     * Dereferenced by every click handler without a null check, so setListener must run before the
     * user can press any bound button.
     */
    private VehicleDataViewListener listener;

    public VehicleDataView(Context context) {
        super(context);
    }

    public VehicleDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();

        // Offset 0 puts the background at its full top-margin offset and the button holder at its
        // collapsed size, which is the starting layout before the panel has reported any slide.
        setContentHolderTranslation(0.0f);
        setLightsAssistLevelHolderHeightAndTranslation(0.0f);

        // the sliding panel is looked up in the activity, so wait until attached
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The activity lookup needs the view attached; removing the listener right after
                // means the panel listener is added on the first attach only.
                setupSlidingUpPanelViewListener();
                removeOnAttachStateChangeListener(this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // ignore
            }
        });

        // Below Lollipop these five views get a background from
        // Utils.getCustomCircleButtonBackground in place of the one defined by the layout or
        // theme; a single drawable instance is set on all of them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            StateListDrawable b = Utils.getCustomCircleButtonBackground(getContext());
            rlConnecting.setBackground(b);
            bPairVehicle.setBackground(b);
            bEnableBluetooth.setBackground(b);
            bRetryConnection.setBackground(b);
            rlMetricsHolder.setBackground(b);
        }
    }

    private void setupSlidingUpPanelViewListener() {
        Context context = getContext();
        // Unwraps one level of theme wrapper so the cast below reaches the Activity; the base
        // context must be an Activity or the cast throws ClassCastException.
        if (context instanceof ContextThemeWrapper) {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }
        // The activity's layout must contain R.id.slidingUpPanelLayout, otherwise the lookup
        // returns null and the next call fails.
        SlidingUpPanelLayout slidingUpPanelLayout = ((Activity) context).findViewById(R.id.slidingUpPanelLayout);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Called for every slide frame, so the background and button holder track the
                // panel continuously rather than jumping at the end.
                setContentHolderTranslation(slideOffset);
                setLightsAssistLevelHolderHeightAndTranslation(slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                    SlidingUpPanelLayout.PanelState newState) {
            }
        });
    }

    private void setContentHolderTranslation(float slideOffset) {

        // Offset falls linearly from the full top-margin dimension to zero as the panel opens;
        // with a 100px dimension and slideOffset 0.25, the background sits 75px down, and at 1.0
        // it sits at 0.
        float offset = (1.0f - slideOffset) * getResources().getDimension(R.dimen.dashboard_main_background_margin_top);
        dashBackground.setTranslationY(offset);
    }

    private void setLightsAssistLevelHolderHeightAndTranslation(float slideOffset) {
        // Moves at half the background's rate: with the same 100px dimension and slideOffset 0.25
        // the holder shifts 37.5px.
        float offset = ((1.0f - slideOffset) * getResources().getDimension(R.dimen.dashboard_main_background_margin_top)) / 2.0f;
        llLightsAssistButtonsHolder.setTranslationY(offset);

        // Layout params change only at the exact end positions, so intermediate slide frames only
        // change translation and do not set new layout params each frame; an offset that never
        // lands on exactly 0 or 1 leaves the size unchanged.
        if (slideOffset == 0 || slideOffset == 1) {
            setLightAndAssistLevelButtonsTopMargin(slideOffset);
        }
    }


    /**
     * Collapsed uses the collapsed button height with a top margin that centres it in a band as
     * tall as the center circle; expanded makes the holder as tall as the circle with no margin;
     * any other offset leaves the params as they were but still reapplies them.
     */
    private void setLightAndAssistLevelButtonsTopMargin(float slideOffset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llLightsAssistButtonsHolder.getLayoutParams();
        if (slideOffset == 0.f) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.dashboard_buttons_height_collapsed);
            // The cast truncates the difference before integer division; with a circle of 201px
            // and a collapsed height of 80px the margin is 121 / 2 = 60px.
            layoutParams.setMargins(0,
                    (int) (getResources().getDimension(R.dimen.center_circle_height_width)
                            - getResources().getDimension(R.dimen.dashboard_buttons_height_collapsed)) / 2,
                    0,
                    0);
        } else if (slideOffset == 1.0f) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.center_circle_height_width);
            layoutParams.setMargins(0, 0, 0, 0);
        }
        llLightsAssistButtonsHolder.setLayoutParams(layoutParams);
    }

    @OnClick(R.id.b_lights)
    void bLightsClicked() {
        listener.onLightsClicked();
    }

    @OnClick(R.id.b_assist_level)
    void bAssistLevelClicked() {
        listener.onAssistLevelClicked();
    }

    @OnClick(R.id.b_pair_vehicle)
    void bPairVehicleClicked() {
        listener.onPairVehicleClicked();
    }

    @OnClick(R.id.b_enable_bluetooth)
    void bEnableBluetoothClicked() {
        listener.onEnableBluetoothClicked();
    }

    @OnClick(R.id.b_retry_connection)
    void bRetryConnectionClicked() {
        listener.onRetryConnectionClicked();
    }

    @OnClick(R.id.b_find_vehicle)
    void bFindVehicleClicked() {
        ((MainActivity) getActivity()).onFindVehicleViewRequested();
    }

    // region view states
    @Override
    public void showDeviceConnected() {
        // Each state method in this region forwards to the center circle view, which owns the
        // visual switching between states.
        vehicleDataCenterCircleView.showVehicleDataView();
    }

    @Override
    public void showDeviceConnecting() {
        vehicleDataCenterCircleView.showVehicleConnecting();
    }

    @Override
    public void showDeviceConnectionFailed() {
        vehicleDataCenterCircleView.showRetryButton();
    }

    @Override
    public void showVehicleNotPaired() {
        vehicleDataCenterCircleView.showPairVehicleButton();
    }

    @Override
    public void showVehiclePaired() {
        vehicleDataCenterCircleView.showVehiclePairedView();
    }

    @Override
    public void showBluetoothRadioOn() {
        vehicleDataCenterCircleView.showBluetoothRadioOn();
    }

    @Override
    public void showBluetoothRadioOff() {
        vehicleDataCenterCircleView.showBluetoothRadioOff();
    }
    // endregion

    // region vehicle data states
    @Override
    public void showMetricValue(Metric sensor, String value, String unit) {
        // Metrics that have no matching view description are silently ignored.
        MetricViewHolder.MetricViewDescription viewDescription = MetricViewHolder.MetricViewDescription.getByViewTag(sensor);
        if (viewDescription != null) {
            updateMetricViewData(value, unit, viewDescription);
        }
    }

    @Override
    public void showAvailableMetrics(List<Metric> availableMetrics) {
        Utils.logd("showAvailableMetrics called with " + availableMetrics);

        // Unknown metrics are dropped while the order of the presenter's list is kept for the
        // known ones.
        ArrayList<MetricViewHolder.MetricViewDescription> descriptions = new ArrayList<>();
        // A null list is treated like an empty one, so the widgets still receive the five fixed
        // entries below.
        if (availableMetrics != null) {
            for (Metric metric : availableMetrics) {
                MetricViewHolder.MetricViewDescription description = MetricViewHolder.MetricViewDescription.getByViewTag(metric);
                if (description != null) {
                    descriptions.add(description);
                }
            }
        }


        // These five entries are appended after any vehicle-reported metrics on every call;
        // nothing here removes an entry that was already added from the vehicle list.
        descriptions.add(MetricViewHolder.MetricViewDescription.METRIC_DISTANCE_TO_DESTINATION);
        descriptions.add(MetricViewHolder.MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL);
        descriptions.add(MetricViewHolder.MetricViewDescription.METRIC_TRIP_DISTANCE);
        descriptions.add(MetricViewHolder.MetricViewDescription.METRIC_TRIP_DURATION);
        descriptions.add(MetricViewHolder.MetricViewDescription.METRIC_CLOCK);

        // The same list instance is handed to all four widgets, so they are set up from identical
        // descriptions in the same order.
        vehicleDataCenterCircleMetricView.init(descriptions);
        dataRow1.init(descriptions);
        dataRow2.init(descriptions);
        dataRow3.init(descriptions);
    }

    @Override
    public void showStateOfCharge(double soc) {
        // Narrows the double to float for the arc; the value is passed through unchanged without
        // clamping.
        socSweepingArc.setPercentage((float) soc);
    }

    @Override
    public void hideLightButton() {
        // INVISIBLE hides the button but keeps its space, so the assist-level button does not
        // shift.
        bLights.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLightButtonDisabled() {
        // The disabled look swaps to the separate disabled image, dims the label and disables
        // clicks, while keeping the button visible.
        ivLights.setVisibility(View.INVISIBLE);
        ivLightsDisabled.setVisibility(View.VISIBLE);
        tvLights.setTextColor(Utils.getSecondaryTextColor(getContext()));
        bLights.setVisibility(View.VISIBLE);
        bLights.setEnabled(false);
    }

    @Override
    public void setLightButtonEnabled() {
        ivLights.setVisibility(View.VISIBLE);
        ivLightsDisabled.setVisibility(View.INVISIBLE);
        tvLights.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bLights.setVisibility(View.VISIBLE);
        bLights.setEnabled(true);
    }

    @Override
    public void setSpeedModeActive() {
        ivLights.setVisibility(View.VISIBLE);
        ivLightsDisabled.setVisibility(View.INVISIBLE);
        tvLights.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bLights.setVisibility(View.VISIBLE);
        bLights.setEnabled(true);

        // Enlarges the active icon to 1.2 times its size; the text reuses the same speed mode
        // label for both active and inactive states.
        ivLights.setScaleX(1.2f);
        ivLights.setScaleY(1.2f);
        ivLights.setImageResource(R.drawable.ic_assist_on);
        tvLights.setText(R.string.speed_mode);
    }

    @Override
    public void setSpeedModeInactive() {
        ivLights.setVisibility(View.VISIBLE);
        ivLightsDisabled.setVisibility(View.INVISIBLE);
        tvLights.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bLights.setVisibility(View.VISIBLE);
        bLights.setEnabled(true);

        // Only the image differs from the active state; the label stays the speed mode string.
        ivLights.setImageResource(R.drawable.ic_assist_off);
        tvLights.setText(R.string.speed_mode);
    }

    @Override
    public void hideAssistLevelButton() {
        // As with the lights button, INVISIBLE keeps the layout slot reserved.
        bAssistLevel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setAssistLevelButtonDisabled() {
        // Mirrors setLightButtonDisabled for the assist-level button: disabled image shown, label
        // dimmed, clicks blocked.
        civAssistLevel.setVisibility(View.INVISIBLE);
        civAssistLevelDisabled.setVisibility(View.VISIBLE);
        tvAssistLevel.setTextColor(Utils.getSecondaryTextColor(getContext()));
        bAssistLevel.setVisibility(View.VISIBLE);
        bAssistLevel.setEnabled(false);
    }

    @Override
    public void setAssistLevelButtonEnabled() {
        civAssistLevel.setVisibility(View.VISIBLE);
        civAssistLevelDisabled.setVisibility(View.INVISIBLE);
        tvAssistLevel.setTextColor(Utils.getPrimaryTextColor(getContext()));
        bAssistLevel.setVisibility(View.VISIBLE);
        bAssistLevel.setEnabled(true);
    }

    @Override
    public void setLightState(long state) {
        // Both the normal and disabled image views are updated, so the current level is shown
        // whichever of the two is visible; values other than 0 and 1 leave the images unchanged.
        if (state == 0L) {
            setImageViewDrawableByResId(ivLights, R.drawable.ic_light_0);
            setImageViewDrawableByResId(ivLightsDisabled, R.drawable.ic_light_0);
        } else if (state == 1L) {
            setImageViewDrawableByResId(ivLights, R.drawable.ic_light_1);
            setImageViewDrawableByResId(ivLightsDisabled, R.drawable.ic_light_1);
        }
    }

    @Override
    public void setAssistLevelState(long state) {
        // Maps levels 0 to 5 to matching drawables on both image views; any other value keeps the
        // previous image, for example a state of 6 changes nothing.
        if (state == 0L) {
            setImageViewDrawableByResId(civAssistLevel, R.drawable.ic_assist_0);
            setImageViewDrawableByResId(civAssistLevelDisabled, R.drawable.ic_assist_0);
        } else if (state == 1L) {
            setImageViewDrawableByResId(civAssistLevel, R.drawable.ic_assist_1);
            setImageViewDrawableByResId(civAssistLevelDisabled, R.drawable.ic_assist_1);
        } else if (state == 2L) {
            setImageViewDrawableByResId(civAssistLevel, R.drawable.ic_assist_2);
            setImageViewDrawableByResId(civAssistLevelDisabled, R.drawable.ic_assist_2);
        } else if (state == 3L) {
            setImageViewDrawableByResId(civAssistLevel, R.drawable.ic_assist_3);
            setImageViewDrawableByResId(civAssistLevelDisabled, R.drawable.ic_assist_3);
        } else if (state == 4L) {
            setImageViewDrawableByResId(civAssistLevel, R.drawable.ic_assist_4);
            setImageViewDrawableByResId(civAssistLevelDisabled, R.drawable.ic_assist_4);
        } else if (state == 5L) {
            setImageViewDrawableByResId(civAssistLevel, R.drawable.ic_assist_5);
            setImageViewDrawableByResId(civAssistLevelDisabled, R.drawable.ic_assist_5);
        }
    }
    // endregion

    @Override
    public void notifyInternetNotAvailable() {
        // Reuses the long notification helper inherited from BaseView with the no-internet
        // message.
        notifyLong(R.string.err_no_internet_connection);
    }

    @Override
    public void showCloudSoc(String soc, String unit) {
        // Makes both holders visible before filling them, so a call after hideCloudSoc shows the
        // new value right away.
        llCloudSoc1Holder.setVisibility(VISIBLE);
        llCloudSoc2Holder.setVisibility(VISIBLE);
        tvCloudSoc1Unit.setText(unit);
        tvCloudSoc2Unit.setText(unit);
        tvCloudSoc1Value.setText(soc);
        tvCloudSoc2Value.setText(soc);
    }

    @Override
    public void hideCloudSoc() {
        // GONE removes the holders from layout rather than only hiding them.
        llCloudSoc1Holder.setVisibility(GONE);
        llCloudSoc2Holder.setVisibility(GONE);
    }

    // region metric view data states
    @Override
    public void updateTripDuration(String value) {
        // Duration, ETA and clock carry no unit, so an empty string is passed as the unit.
        updateMetricViewData(value, "", MetricViewHolder.MetricViewDescription.METRIC_TRIP_DURATION);
    }

    @Override
    public void updateTripDistance(String value, String s) {
        updateMetricViewData(value, s, MetricViewHolder.MetricViewDescription.METRIC_TRIP_DISTANCE);
    }

    /**
     * Fans one value out to the center circle metric view and all three data rows, each given the
     * same description, value and unit; the widgets should be initialised first by
     * showAvailableMetrics.
     */
    private void updateMetricViewData(String value, String unit, MetricViewHolder.MetricViewDescription viewDescription) {
        vehicleDataCenterCircleMetricView.updateMetricView(viewDescription, value, unit);

        dataRow1.updateMetricView(viewDescription, value, unit);
        dataRow2.updateMetricView(viewDescription, value, unit);
        dataRow3.updateMetricView(viewDescription, value, unit);
    }

    @Override
    public void updateNavigationEta(String value) {
        // Routes the ETA string to the estimated-time-of-arrival slot with no unit.
        updateMetricViewData(value, "", MetricViewHolder.MetricViewDescription.METRIC_ESTIMATED_TIME_OF_ARRIVAL);
    }

    @Override
    public void updateNavigationDistanceToEmpty(String value, String unit) {
        // Writes into the METRIC_DISTANCE_TO_DESTINATION slot with the caller's unit.
        updateMetricViewData(value, unit, MetricViewHolder.MetricViewDescription.METRIC_DISTANCE_TO_DESTINATION);
    }

    @Override
    public void updateClock(String value) {
        // The clock string goes to the METRIC_CLOCK slot, which showAvailableMetrics always
        // appends.
        updateMetricViewData(value, "", MetricViewHolder.MetricViewDescription.METRIC_CLOCK);
    }
    // endregion

    public void setListener(VehicleDataViewListener listener) {
        // Replaces any previous listener; click handlers call whichever listener is set at the
        // time of the click.
        this.listener = listener;
    }
}
