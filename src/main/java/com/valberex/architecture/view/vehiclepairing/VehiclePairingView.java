/*
 * Shows vehicle pairing progress and its result in a view that switches screens with an outer
 * ViewFlipper and uses a second flipper for the progress area. The pairing flow drives it through
 * the presenter interface. showPairingComplete fills in the chip id, Bluetooth name and vehicle
 * image, showPairedVehicleView moves the outer flipper on, and notifyPairingFailed logs an
 * analytics event and shows an error toast. A tap on the confirmation holder goes back to the
 * listener. The view fields are assigned only after layout inflation, so none of these methods can
 * run before afterViews.
 */
package com.valberex.architecture.view.vehiclepairing;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valberex.architecture.R;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingViewListener;
import com.valberex.architecture.component.vehicle.fragment.VehiclePairingViewPresenter;
import com.valberex.architecture.view.BaseView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class VehiclePairingView extends BaseView implements VehiclePairingViewPresenter {
    /**
     * Left null here; VehiclePairingView_ assigns these package-private fields once the layout is
     * inflated.
     */
    TextView tvChipId;
    TextView tvBluetoothName;
    ImageView ivVehicle;
    TextView tvProgress;
    ViewFlipper viewFlipper;
    ViewFlipper progressViewFlipper;

    private final VehiclePairingViewListener listener;
    private final FirebaseAnalytics firebase;

    public VehiclePairingView(Context context, VehiclePairingViewListener listener) {
        super(context);
        this.listener = listener;
        this.firebase = FirebaseAnalytics.getInstance(context);
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // Sliding in from the right and out to the left makes the switch to child 1 in
        // showPairedVehicleView read as a step forward.
        viewFlipper.setInAnimation(getContext(), R.anim.slide_in_right);
        viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_left);
    }

    @Override
    public void notifyPairingFailed(RequestError requestError, String additionalInfo) {
        // The event is logged with no parameters, so the error and the extra info reach only the
        // toast, not analytics.
        firebase.logEvent("vehicle_pairing_failed", null);
        showRequestErrorToast(requestError, additionalInfo);
    }

    @Override
    public void showPairingComplete(String chipId, String bluetoothName, Bitmap image) {
        tvBluetoothName.setText(bluetoothName);
        tvChipId.setText(chipId);
        ivVehicle.setImageBitmap(image);
        tvProgress.setText(R.string.text_paired);
        // Switches the progress area to its second child, the one that goes with the paired text
        // set just above.
        progressViewFlipper.setDisplayedChild(1);
    }

    @Override
    public void showPairedVehicleView() {
        viewFlipper.setDisplayedChild(1);
    }

    /**
     * Package-private so that the click listener set up in VehiclePairingView_ can call it.
     */
    void rlPairedConfirmationHolderClicked() {
        listener.onPairCompleteSeen();
    }
}
