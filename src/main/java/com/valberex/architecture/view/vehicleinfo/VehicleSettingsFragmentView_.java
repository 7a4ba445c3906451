/*
 * Subclass of VehicleSettingsFragmentView that wires it up through the AndroidAnnotations runtime
 * and moves every presenter callback onto the UI thread. The constructor runs init_, which
 * registers this view with its own OnViewChangedNotifier, injects cmbtWrapper and calls
 * afterInject. The first onFinishInflate call fires that notifier, and onViewChanged then looks up
 * the layout views, attaches the restore click handler and calls afterViews. Each overridden
 * presenter method wraps the parent call in a Runnable handed to UiThreadExecutor with no delay,
 * so callers on other threads can drive the view.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper_;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingGroupDialogDataHolder;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingRowDataHolder;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleSettingsFragmentView_ extends VehicleSettingsFragmentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so the view lookups and afterViews run only on the first call, even
     * if both build() and inflation call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehicleSettingsFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creating the view in code: no inflater will call onFinishInflate, so it is called here
     * to make onViewChanged run.
     */
    public static VehicleSettingsFragmentView build(Context context, AttributeSet attrs) {
        VehicleSettingsFragmentView_ instance = new VehicleSettingsFragmentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs only after the views have been bound.
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap is scoped to this constructor: this view registers on its own notifier
        // and the previous one is put back afterward, so other views being built keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cmbtWrapper = CMBTWrapper_.getInstance_(getContext());
        // afterInject runs once cmbtWrapper is set, still inside the constructor and before any
        // view lookup.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public void onViewChanged(HasViews hasViews) {
        settingsHolder = ((LinearLayout) hasViews.internalFindViewById(R.id.settingsHolder));
        bRestoreDefaults = hasViews.internalFindViewById(R.id.bRestoreDefaults);
        press_save_disclaimer = ((TextView) hasViews.internalFindViewById(R.id.press_save_disclaimer));
        // A layout without bRestoreDefaults leaves the field null and gets no click handler.
        if (bRestoreDefaults != null) {
            bRestoreDefaults.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehicleSettingsFragmentView_.this.bRestoreDefaultsClicked();
                }

            });
        }
        // afterViews is called only after all three view fields are assigned.
        afterViews();
    }

    @Override
    public void setVehicleSettings(final List<VehicleSettingRowDataHolder> vehicleSettingRowDataHolders) {
        // The parent call does not run on the caller's thread but as a task handed to the UI
        // thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleSettingsFragmentView_.super.setVehicleSettings(vehicleSettingRowDataHolders);
            }
        }, 0);
    }

    @Override
    public void hideVehicleSettings() {
        // Hide, disable and enable are queued the same way, so the one whose task runs last sets
        // the final visibility.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleSettingsFragmentView_.super.hideVehicleSettings();
            }
        }, 0);
    }

    @Override
    public void setVehicleSettingsDisabled() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleSettingsFragmentView_.super.setVehicleSettingsDisabled();
            }
        }, 0);
    }

    @Override
    public void setVehicleSettingsEnabled() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleSettingsFragmentView_.super.setVehicleSettingsEnabled();
            }
        }, 0);
    }

    @Override
    public void showVehicleSettingGroup(final int tag, final String nameRes, final VehicleSettingGroupDialogDataHolder[] vehicleSettingsGroupDialogDataHolders) {
        // The arguments are final so the Runnable can capture them; the dialog is built when the
        // task runs on the UI thread, not at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleSettingsFragmentView_.super.showVehicleSettingGroup(tag, nameRes, vehicleSettingsGroupDialogDataHolders);
            }
        }, 0);
    }

}
