/*
 * Extends VehicleDataView with view binding and main-thread dispatch through the
 * AndroidAnnotations runtime. Construction runs init_, which makes this instance's
 * OnViewChangedNotifier the current one just long enough to register the view on it, fetches the
 * vibrator service and calls afterInject. The first onFinishInflate then fires that notifier, so
 * onViewChanged looks up every child field, attaches click listeners that forward to the
 * superclass click handlers, and calls afterViews. Each show, set, hide and update method passes
 * its superclass call to UiThreadExecutor, so callers on any thread can drive the display.
 */
package com.valberex.architecture.view.vehicledata;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.standinModels.Metric;
import com.valberex.architecture.widget.DataRow;
import com.valberex.architecture.widget.SocSweepingArcView;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDataView_
        extends VehicleDataView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate; later calls skip the binding step, so fields are looked up
     * and listeners attached at most once per instance.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier: init_ registers this view on it and the first onFinishInflate fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleDataView_(Context context) {
        super(context);
        init_();
    }

    public VehicleDataView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Factory for creating the view in code, where no inflater will call onFinishInflate, so it is
     * called here. No layout is inflated by this class, so on an instance with no children each
     * lookup in onViewChanged comes back null and the null checks there skip every listener.
     */
    public static VehicleDataView build(Context context) {
        VehicleDataView_ instance = new VehicleDataView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Binding happens before super.onFinishInflate, so the superclass already has its fields
     * assigned when its own onFinishInflate code runs.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Shared by both constructors.
     */
    private void init_() {
        // replaceNotifier returns the notifier that was current on entry, kept so it can be put
        // back at the end; registration has to happen between this swap and the restore, otherwise
        // the view would be added to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fetched before afterInject, so the vibrator field is already set when afterInject runs.
        vibrator = ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE));
        afterInject();
        // Puts back the notifier that was current on entry, so the swap has no effect beyond this
        // call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged; because the cast to T is unchecked, a view of the wrong type
     * shows up as a ClassCastException where the result is assigned, not inside this method.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Same as build(Context), but passes attrs through to the two-argument constructor.
     */
    public static VehicleDataView build(Context context, AttributeSet attrs) {
        VehicleDataView_ instance = new VehicleDataView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Reached through the notifier from the first onFinishInflate. Fields assigned without an
     * explicit cast take their type from the generic lookup, inferred from the field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        llLightsAssistButtonsHolder = hasViews.internalFindViewById(R.id.llLightsAssistButtonsHolder);
        vehicleDataCenterCircleView = ((VehicleDataCenterCircleView) hasViews.internalFindViewById(R.id.vehicleDataCenterCircleView));
        vehicleDataCenterCircleMetricView = ((VehicleDataCenterCircleMetricView) hasViews.internalFindViewById(R.id.vehicleDataCenterCircleMetricView));
        dashBackground = hasViews.internalFindViewById(R.id.dashBackground);
        socSweepingArc = ((SocSweepingArcView) hasViews.internalFindViewById(R.id.socSweepingArc));
        dataRow1 = ((DataRow) hasViews.internalFindViewById(R.id.dataRow1));
        dataRow2 = ((DataRow) hasViews.internalFindViewById(R.id.dataRow2));
        dataRow3 = ((DataRow) hasViews.internalFindViewById(R.id.dataRow3));
        bPairVehicle = hasViews.internalFindViewById(R.id.bPairVehicle);
        bEnableBluetooth = hasViews.internalFindViewById(R.id.bEnableBluetooth);
        bRetryConnection = hasViews.internalFindViewById(R.id.bRetryConnection);
        rlConnecting = hasViews.internalFindViewById(R.id.rlConnecting);
        bLights = hasViews.internalFindViewById(R.id.bLights);
        rlMetricsHolder = hasViews.internalFindViewById(R.id.rlMetricsHolder);
        bAssistLevel = hasViews.internalFindViewById(R.id.bAssistLevel);
        ivLights = ((ImageView) hasViews.internalFindViewById(R.id.ivLights));
        ivLightsDisabled = ((ImageView) hasViews.internalFindViewById(R.id.ivLightsDisabled));
        civAssistLevel = ((ImageView) hasViews.internalFindViewById(R.id.civAssistLevel));
        civAssistLevelDisabled = ((ImageView) hasViews.internalFindViewById(R.id.civAssistLevelDisabled));
        tvLights = ((TextView) hasViews.internalFindViewById(R.id.tvLights));
        llCloudSoc1Holder = hasViews.internalFindViewById(R.id.llCloudSoc1Holder);
        llCloudSoc2Holder = hasViews.internalFindViewById(R.id.llCloudSoc2Holder);
        tvCloudSoc1Value = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc1Value));
        tvCloudSoc2Value = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc2Value));
        tvCloudSoc1Unit = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc1Unit));
        tvCloudSoc2Unit = ((TextView) hasViews.internalFindViewById(R.id.tvCloudSoc2Unit));
        tvAssistLevel = ((TextView) hasViews.internalFindViewById(R.id.tvAssistLevel));
        // No field holds this button; it is looked up only to attach its click listener.
        View view_bFindVehicle = hasViews.internalFindViewById(R.id.bFindVehicle);
        // Each listener is attached only when its view was found; a missing id leaves that button
        // without a handler instead of throwing.
        if (bLights != null) {
            bLights.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDataView_.this.bLightsClicked();
                }

            });
        }
        if (bAssistLevel != null) {
            bAssistLevel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDataView_.this.bAssistLevelClicked();
                }

            });
        }
        if (bPairVehicle != null) {
            bPairVehicle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDataView_.this.bPairVehicleClicked();
                }

            });
        }
        if (bEnableBluetooth != null) {
            bEnableBluetooth.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDataView_.this.bEnableBluetoothClicked();
                }

            });
        }
        if (bRetryConnection != null) {
            bRetryConnection.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDataView_.this.bRetryConnectionClicked();
                }

            });
        }
        if (view_bFindVehicle!= null) {
            view_bFindVehicle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleDataView_.this.bFindVehicleClicked();
                }

            });
        }
        // Runs last, after every field is assigned and every listener is attached.
        afterViews();
    }

    /**
     * Every override from here to the end of the class follows one pattern: the superclass method
     * is wrapped in a Runnable and handed to UiThreadExecutor with zero delay, so the view change
     * itself runs on the main thread whatever thread called in.
     */
    @Override
    public void showDeviceConnected() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showDeviceConnected();
            }

        }
        , 0);
    }

    @Override
    public void showDeviceConnecting() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showDeviceConnecting();
            }

        }
        , 0);
    }

    @Override
    public void showDeviceConnectionFailed() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showDeviceConnectionFailed();
            }

        }
        , 0);
    }

    @Override
    public void showVehicleNotPaired() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showVehicleNotPaired();
            }

        }
        , 0);
    }

    @Override
    public void showVehiclePaired() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showVehiclePaired();
            }

        }
        , 0);
    }

    @Override
    public void showBluetoothRadioOn() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showBluetoothRadioOn();
            }

        }
        , 0);
    }

    @Override
    public void showBluetoothRadioOff() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showBluetoothRadioOff();
            }

        }
        , 0);
    }

    /**
     * The parameters are final because the anonymous Runnable captures them; the superclass
     * receives the same references that were passed to this call.
     */
    @Override
    public void showMetricValue(final Metric metric, final String value, final String unit) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showMetricValue(metric, value, unit);
            }

        }
        , 0);
    }

    /**
     * The list reference is captured, not copied, so changes made to the list before the task runs
     * on the main thread are visible to the superclass call.
     */
    @Override
    public void showAvailableMetrics(final List<Metric> availableMetrics) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showAvailableMetrics(availableMetrics);
            }

        }
        , 0);
    }

    /**
     * The double is captured by value, so the superclass gets exactly the number passed here even
     * if the caller's variable changes afterwards.
     */
    @Override
    public void showStateOfCharge(final double stateOfCharge) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.showStateOfCharge(stateOfCharge);
            }

        }
        , 0);
    }

    @Override
    public void hideLightButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.hideLightButton();
            }

        }
        , 0);
    }

    @Override
    public void setLightButtonDisabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setLightButtonDisabled();
            }

        }
        , 0);
    }

    @Override
    public void setLightButtonEnabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setLightButtonEnabled();
            }

        }
        , 0);
    }

    @Override
    public void hideAssistLevelButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.hideAssistLevelButton();
            }

        }
        , 0);
    }

    @Override
    public void setAssistLevelButtonDisabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setAssistLevelButtonDisabled();
            }

        }
        , 0);
    }

    @Override
    public void setAssistLevelButtonEnabled() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setAssistLevelButtonEnabled();
            }

        }
        , 0);
    }

    /**
     * Each call queues its own task with its own captured long; two quick calls give two tasks,
     * not one merged update.
     */
    @Override
    public void setLightState(final long value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setLightState(value);
            }

        }
        , 0);
    }

    @Override
    public void setAssistLevelState(final long value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.setAssistLevelState(value);
            }

        }
        , 0);
    }

    @Override
    public void updateTripDuration(final String value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.updateTripDuration(value);
            }

        }
        , 0);
    }

    @Override
    public void updateTripDistance(final String value, final String unit) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.updateTripDistance(value, unit);
            }

        }
        , 0);
    }

    /**
     * Same dispatch as above, so a timer on a background thread can call this directly.
     */
    @Override
    public void updateClock(final String value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VehicleDataView_.super.updateClock(value);
            }

        }
        , 0);
    }

}
