/*
 * Inflates view_vehicle_pairing into VehiclePairingView, binds its views and wires the
 * confirmation click through the AndroidAnnotations notifier API. The constructor runs init_,
 * which registers this object as a view-changed listener on its own notifier. The build method
 * then calls onFinishInflate, which inflates the layout once and fires that notifier.
 * onViewChanged then looks up each view, sets the click handler and finally calls afterViews. The
 * fields the parent reads are therefore non-null only after onFinishInflate has run.
 */
package com.valberex.architecture.view.vehiclepairing;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingViewListener;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehiclePairingView_
    extends VehiclePairingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated and the views are bound only on the first call to
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VehiclePairingView_(Context context, VehiclePairingViewListener listener) {
        super(context, listener);
        init_();
    }

    /**
     * Creates the view in code and runs onFinishInflate itself, because no XML inflater will call
     * it for a view built this way.
     */
    public static VehiclePairingView build(Context context, VehiclePairingViewListener listener) {
        VehiclePairingView_ instance = new VehiclePairingView_(context, listener);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_vehicle_pairing, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This notifier is made current while registering and running afterInject, and the
        // previous one is restored afterwards. Registration therefore lands on this view's own
        // notifier, and whichever notifier was current before is left in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvChipId = ((TextView) hasViews.internalFindViewById(R.id.tvChipId));
        tvBluetoothName = ((TextView) hasViews.internalFindViewById(R.id.tvBluetoothName));
        ivVehicle = ((ImageView) hasViews.internalFindViewById(R.id.ivVehicle));
        tvProgress = ((TextView) hasViews.internalFindViewById(R.id.tvProgress));
        viewFlipper = ((ViewFlipper) hasViews.internalFindViewById(R.id.viewFlipper));
        progressViewFlipper = ((ViewFlipper) hasViews.internalFindViewById(R.id.progressViewFlipper));
        // The holder is looked up as a plain View and gets a click handler only if the layout
        // contains it.
        View view_rlPairedConfirmationHolder = hasViews.internalFindViewById(R.id.rlPairedConfirmationHolder);
        if (view_rlPairedConfirmationHolder!= null) {
            view_rlPairedConfirmationHolder.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    VehiclePairingView_.this.rlPairedConfirmationHolderClicked();
                }

            }
            );
        }
        // Called last, once every field is set, because the parent's afterViews uses viewFlipper.
        afterViews();
    }

}
