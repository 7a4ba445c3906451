/*
 * Binds VehicleMainFragmentView to its child views through the AndroidAnnotations view notifier.
 * The constructor runs init_, which injects the inflater and the diagnostics adapter and registers
 * this view for change callbacks. The first onFinishInflate then fires onViewChanged, which looks
 * up each view field by id, attaches click and editor listeners, and finally calls afterViews.
 * This class inflates no layout itself, so its children must already be attached when
 * onFinishInflate runs. The showPickedImage override is moved onto the UI thread.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleMainFragmentView_
        extends VehicleMainFragmentView
        implements HasViews, OnViewChangedListener {

    /**
     * Makes sure lookup and listener wiring run only on the first onFinishInflate, even if both
     * build and the framework call it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    public VehicleMainFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static VehicleMainFragmentView build(Context context, AttributeSet attrs) {
        VehicleMainFragmentView_ instance = new VehicleMainFragmentView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // This view's own notifier is swapped in only around injection, so
        // registerOnViewChangedListener attaches to it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter is obtained once here, before any view exists, with null as the second
        // argument.
        diagnosticsAdapter = DiagnosticsAdapter_.getInstance_(getContext(), null);
        // Runs before any view lookup, so only injected fields are set at this point.
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the field receiving the result must match the type of the view with that
        // id, or the assignment throws ClassCastException.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        vfContentFlipper =
                hasViews.internalFindViewById(R.id.vfContentFlipper);
        civUserVehicle =
                hasViews.internalFindViewById(R.id.civUserVehicle);
        tvVehicleName =
                hasViews.internalFindViewById(R.id.tvVehicleName);
        vfSubContent =
                hasViews.internalFindViewById(R.id.vfSubContent);
        ivAdditionalInfo =
                hasViews.internalFindViewById(R.id.ivAdditionalInfo);
        tvAdditionalInfoIdCode =
                hasViews.internalFindViewById(R.id.tvAdditionalInfoIdCode);
        tvAdditionalInfoName =
                hasViews.internalFindViewById(R.id.tvAdditionalInfoName);
        rowVersions =
                hasViews.internalFindViewById(R.id.rowVersions);
        versionsLayout =
                hasViews.internalFindViewById(R.id.versionsLayout);
        ivUpdateVehicleImage =
                hasViews.internalFindViewById(R.id.ivUpdateVehicleImage);
        ivVehicleAlert =
                hasViews.internalFindViewById(R.id.ivVehicleAlert);
        tvDiagnosticsInfo =
                hasViews.internalFindViewById(R.id.tvDiagnosticsInfo);
        ivDiagnosticsWarningIcon =
                hasViews.internalFindViewById(R.id.ivDiagnosticsWarningIcon);
        llDiagnosticsInfoHolder =
                hasViews.internalFindViewById(R.id.llDiagnosticsInfoHolder);
        bFirmwareUpdate =
                hasViews.internalFindViewById(R.id.bFirmwareUpdate);
        vfFirmwareState =
                hasViews.internalFindViewById(R.id.vfFirmwareState);
        rlVehicleAlertImageHolder =
                hasViews.internalFindViewById(R.id.rlVehicleAlertImageHolder);
        // These three buttons are only used for attaching listeners and are not kept in fields.
        View view_bAdditionalInfo =
                hasViews.internalFindViewById(R.id.bAdditionalInfo);
        View view_bUnpairVehicle =
                hasViews.internalFindViewById(R.id.bUnpairVehicle);
        View view_bPairVehicle =
                hasViews.internalFindViewById(R.id.bPairVehicle);

        // Each listener is attached only if its view exists, so a missing id leaves that action
        // without a handler instead of failing.
        if (llDiagnosticsInfoHolder != null) {
            llDiagnosticsInfoHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.llDiagnosticsInfoHolderClicked();
                }
            });
        }
        if (ivUpdateVehicleImage != null) {
            ivUpdateVehicleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.ivUpdateVehicleImageClicked();
                }
            });
        }
        if (view_bAdditionalInfo != null) {
            view_bAdditionalInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bAdditionalInfoClicked();
                }
            });
        }
        if (view_bUnpairVehicle != null) {
            view_bUnpairVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bUnpairVehicleClicked();
                }
            });
        }
        if (bFirmwareUpdate != null) {
            bFirmwareUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bFirmwareUpdateClicked();
                }
            });
        }
        if (view_bPairVehicle != null) {
            view_bPairVehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VehicleMainFragmentView_.this.bPairVehicleClicked();
                }
            });
        }
        if (tvAdditionalInfoName != null) {
            tvAdditionalInfoName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    VehicleMainFragmentView_.this.tvAdditionalInfoName(i);
                    // Returns true for every action id, so each is marked handled, although only
                    // Done has any effect.
                    return true;
                }
            });
        }
        // Runs last, so every bound field and listener is ready when it starts.
        afterViews();
    }

    @Override
    public void showPickedImage(final Bitmap bitmap) {
        // Posts the base call to the UI thread with no delay under an empty id, so a bitmap
        // produced on another thread is applied there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VehicleMainFragmentView_.super.showPickedImage(bitmap);
            }
        }, 0L);
    }

}
