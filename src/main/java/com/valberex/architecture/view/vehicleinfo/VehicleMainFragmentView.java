/*
 * Presents the vehicle screen and passes user actions to a VehicleMainFragmentViewListener set
 * through setListener. The presenter-facing methods pick ViewFlipper children: unpaired or paired
 * content, the default sub view or the additional-info panel, and one of five firmware states.
 * They also toggle the diagnostics row and the update-alert icon. Clicks and the name editor's
 * Done action arrive through the handler methods, which change local visibility or open a
 * confirmation or picker dialog before calling the listener. The subclass assigns the view fields,
 * the inflater and the diagnostics adapter before afterViews runs, so none of them may be used
 * earlier.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;
import com.valberex.architecture.component.network.network.RequestError;
import com.valberex.architecture.component.shared.widget.CircleNetworkImageView;
import com.valberex.architecture.component.vehicle.fragment.info.VehicleInfoFeatureFragmentPresenter;
import com.valberex.architecture.standinModels.Diagnostics;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.view.settings.ImagePickerDialogView;
import com.valberex.architecture.view.settings.ImagePickerDialogView_;

import java.util.List;

public class VehicleMainFragmentView extends BaseView implements VehicleInfoFeatureFragmentPresenter {

    /**
     * The same tag goes to showProgressDialog and hideProgressDialog, so the hide call targets the
     * unpairing dialog.
     */
    private static final String PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE = "com.valberex.architecture.view.vehicleinfo" +
            ".VehicleMainFragmentView.PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE";
    /**
     * Child 0 is shown while no vehicle is paired, and child 1 holds the paired vehicle's details.
     */
    ViewFlipper vfContentFlipper;
    CircleNetworkImageView civUserVehicle;
    TextView tvVehicleName;
    /**
     * Child 0 is the default sub view and child 1 is the additional-info panel;
     * bAdditionalInfoClicked toggles between them and hideMetadataView returns to child 0.
     */
    ViewFlipper vfSubContent;
    ImageView ivAdditionalInfo;

    TextView tvAdditionalInfoIdCode;

    TextView tvAdditionalInfoName;

    ViewGroup rowVersions;
    LinearLayout versionsLayout;

    ImageView ivUpdateVehicleImage;
    ImageView ivVehicleAlert;

    TextView tvDiagnosticsInfo;
    View ivDiagnosticsWarningIcon;
    View llDiagnosticsInfoHolder;
    View bFirmwareUpdate;
    /**
     * Children 0 to 4 are picked by showFirmwareUpToDate, showUpdateButton,
     * showUpdateInfoVehicleNotConnected, showUpdateInfoInternetNotConnected and
     * showCheckingFirmware in that order; the whole flipper is hidden when the
     * ble_update_supported flag is false.
     */
    ViewFlipper vfFirmwareState;
    RelativeLayout rlVehicleAlertImageHolder;

    /**
     * Shared by updateDiagnosticsListData and showDiagnosticsDialog, so the dialog list shows
     * whatever data was last set.
     */
    DiagnosticsAdapter diagnosticsAdapter;

    LayoutInflater layoutInflater;

    /**
     * Kept so the picker callbacks can dismiss the dialog made in showImageChooserDialog; each
     * call replaces it.
     */
    private AlertDialog imagePickerDialog;
    private VehicleMainFragmentViewListener listener;

    public VehicleMainFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void afterViews() {
        super.afterViews();
        // The resource flag is read once, at setup, to decide whether the firmware state area
        // appears at all.
        vfFirmwareState.setVisibility(getResources().getBoolean(R.bool.ble_update_supported) ? VISIBLE : GONE);
        // Any focus change on the name field, gained or lost, closes the soft keyboard.
        tvAdditionalInfoName.setOnFocusChangeListener((v12, hasFocus) -> Utils.hideKeyboard(getContext(),
                tvAdditionalInfoName));
    }

    /**
     * Receives every editor action of the name field; only IME_ACTION_DONE commits the name, and
     * other action ids do nothing.
     */
    void tvAdditionalInfoName(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Utils.hideKeyboard(getContext(), tvAdditionalInfoName);
            ((View) tvAdditionalInfoName.getParent()).requestFocus();
            // The text is reported exactly as typed, so an empty name is passed on unchanged.
            listener.onVehicleNameChanged(tvAdditionalInfoName.getText().toString());
        }
    }

    @Override
    public void hidePairedVehicleInfo() {
        vfContentFlipper.setDisplayedChild(0);
    }

    @Override
    public void showPairedVehicleInfo(String name, String idCode, String imageUrl) {
        civUserVehicle.setImageUrl(imageUrl, getImageLoader(getContext()));
        vfContentFlipper.setDisplayedChild(1);
        tvVehicleName.setText(name);
        // The header and the editable field get the same name, so editing starts from the current
        // value.
        tvAdditionalInfoName.setText(name);
        tvAdditionalInfoIdCode.setText(idCode);
    }

    @Override
    public void showVehicleUnPairingProgress() {
        showProgressDialog(R.string.text_please_wait, PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE);
    }

    @Override
    public void hideVehicleUnParingProgress() {
        hideProgressDialog(PROGRESS_DIALOG_TAG_UNPAIRING_VEHICLE);
    }

    @Override
    public void notifyUnPairingFailed(RequestError error) {
        showRequestErrorToast(error, "Unpair");
    }

    /**
     * Returns false when child 0 is already shown, so the caller knows nothing was closed;
     * otherwise it restores the visibility that bAdditionalInfoClicked sets for child 0 and
     * returns true.
     */
    @Override
    public boolean hideMetadataView() {
        if (vfSubContent.getDisplayedChild() == 0)
            return false;
        vfSubContent.setDisplayedChild(0);
        ivAdditionalInfo.setVisibility(VISIBLE);
        rlVehicleAlertImageHolder.setVisibility(VISIBLE);
        ivUpdateVehicleImage.setVisibility(INVISIBLE);
        return true;
    }

    @Override
    public void notifyNetworkNotAvailable() {
        notifyShort(R.string.err_no_internet_connection);
    }

    @Override
    public void showImageChooserDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // Each choice calls the listener first and then dismisses imagePickerDialog, which is
        // assigned below before the dialog is shown.
        ImagePickerDialogView view = ImagePickerDialogView_.build(getContext(),
                new ImagePickerDialogView.ImagePickerDialogListener() {
                    @Override
                    public void onOpenCameraClicked() {
                        listener.onOpenCameraClicked();
                        imagePickerDialog.dismiss();
                    }

                    @Override
                    public void onOpenGalleryClicked() {
                        listener.onOpenGalleryClicked();
                        imagePickerDialog.dismiss();

                    }

                    @Override
                    public void onDefaultClicked() {
                        listener.onDefaultClicked();
                        imagePickerDialog.dismiss();
                    }
                });
        // Adds the default-image choice next to camera and gallery.
        view.showDefaultOption(true);
        dialogBuilder.setView(view);
        imagePickerDialog = dialogBuilder.create();
        imagePickerDialog.show();
    }

    @Override
    public void showPickedImage(Bitmap bitmap) {
        // The subclass override runs this on the UI thread, so the image view is only touched
        // there.
        civUserVehicle.setLocalImageBitmap(bitmap);
    }

    @Override
    public void notifyRequestFailed(RequestError requestError, String action) {
        showRequestErrorToast(requestError, action);
    }

    @Override
    public void hideDiagnostics() {
        llDiagnosticsInfoHolder.setVisibility(GONE);
    }

    @Override
    public void showNoDiagnosticsWarnings() {
        llDiagnosticsInfoHolder.setVisibility(VISIBLE);
        // Clicks are turned off because there are no warnings to list;
        // showDiagnosticsWarningsCount turns them back on.
        llDiagnosticsInfoHolder.setClickable(false);
        tvDiagnosticsInfo.setText(R.string.text_all_good);
        // INVISIBLE rather than GONE keeps the icon's space, so the text stays in place between
        // the two states.
        ivDiagnosticsWarningIcon.setVisibility(INVISIBLE);
        tvDiagnosticsInfo.setTextColor(Utils.getSecondaryTextColor(getContext()));
    }

    @Override
    public void showDiagnosticsWarningsCount(int n) {
        llDiagnosticsInfoHolder.setVisibility(VISIBLE);
        llDiagnosticsInfoHolder.setClickable(true);
        // The count is passed as a string into the text_detected format; for example, n = 3 fills
        // it with "3".
        tvDiagnosticsInfo.setText(getContext().getString(R.string.text_detected, String.valueOf(n)));
        ivDiagnosticsWarningIcon.setVisibility(VISIBLE);
        tvDiagnosticsInfo.setTextColor(getContext().getResources().getColor(R.color.error_text_color));
    }

    @Override
    public void showDiagnosticsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The list inside this layout uses the shared adapter, so it reflects the last
        // updateDiagnosticsListData call.
        View view = layoutInflater.inflate(R.layout.dialog_diagnostics_warnings, null);
        ((ListView) view.findViewById(
                R.id.listView)).setAdapter(diagnosticsAdapter);
        builder.setView(view);
        styleAndShowDialog(getContext(), builder, getResources().getString(R.string.title_diagnostics_warnings));
    }

    @Override
    public void updateDiagnosticsListData(List<Diagnostics> list) {
        diagnosticsAdapter.setData(list);
    }

    @Override
    public void showUpdateButton() {
        vfFirmwareState.setDisplayedChild(1);
    }

    @Override
    public void showFirmwareUpToDate() {
        vfFirmwareState.setDisplayedChild(0);
    }

    @Override
    public void showUpdateInfoInternetNotConnected() {
        vfFirmwareState.setDisplayedChild(3);
    }

    @Override
    public void showUpdateInfoVehicleNotConnected() {
        vfFirmwareState.setDisplayedChild(2);
    }

    @Override
    public void showCheckingFirmware() {
        vfFirmwareState.setDisplayedChild(4);
    }

    @Override
    public void showVehicleUpdateAvailableWarning() {
        ivVehicleAlert.setVisibility(VISIBLE);
    }

    @Override
    public void hideVehicleUpdateAvailableWarning() {
        ivVehicleAlert.setVisibility(INVISIBLE);
    }

    @Override
    public void setVersions(List<String> versionsAndValues) {
        // An empty list hides both versionsLayout and rowVersions.
        versionsLayout.setVisibility(versionsAndValues.isEmpty() ? GONE : VISIBLE);

        // The first child is kept; only the previously added version rows are removed
        if (versionsLayout.getChildCount() > 1)
            versionsLayout.removeViews(1, versionsLayout.getChildCount() - 1);

        // Each string becomes its own row, so two strings leave three children: the kept first
        // child plus two rows.
        for (String m : versionsAndValues) {
            versionsLayout.addView(metadataToTextView(m));
            versionsLayout.invalidate();
        }

        rowVersions.setVisibility(versionsAndValues.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Builds a plain row that wraps its text at 18sp.
     */
    private TextView metadataToTextView(String m) {
        TextView tv = new TextView(getContext());
        tv.setText(m);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        return tv;
    }

    void ivUpdateVehicleImageClicked() {
        listener.onUpdateVehicleImageClicked();
    }

    void llDiagnosticsInfoHolderClicked() {
        listener.onDiagnosticsClicked();
    }

    void bAdditionalInfoClicked() {
        // Switches between children 0 and 1. The three lines after it read the new child: with
        // child 1 shown, the info icon and alert holder are hidden and the image-update button
        // appears.
        vfSubContent.setDisplayedChild(vfSubContent.getDisplayedChild() == 0 ? 1 : 0);
        ivAdditionalInfo.setVisibility(vfSubContent.getDisplayedChild() == 0 ? VISIBLE : INVISIBLE);
        ivUpdateVehicleImage.setVisibility(vfSubContent.getDisplayedChild() == 0 ? INVISIBLE : VISIBLE);
        rlVehicleAlertImageHolder.setVisibility(vfSubContent.getDisplayedChild() == 0 ? VISIBLE : INVISIBLE);
    }

    void bUnpairVehicleClicked() {
        // Unpairing starts only from the positive button; cancel just closes the dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext())
                .setPositiveButton(R.string.btn_unpair, (dialogInterface, i) -> listener.onUnPairVehicleClicked())
                .setNegativeButton(R.string.btn_cancel, (dialogInterface, i) -> {
                });
        styleAndShowDialog(getContext(), dialogBuilder, getResources().getString(R.string.btn_confirm_unpairing));
    }

    void bFirmwareUpdateClicked() {
        // The analytics event is logged with no parameters before the listener is told.
        Utils.logEvent("vehicle_info_update_firmware_tapped", null);
        listener.onFirmwareUpdateClicked();
    }

    void bPairVehicleClicked() {
        listener.onPairVehicleClicked();
    }

    /**
     * Must be called before any click, Done action or picker choice, because those handlers call
     * the listener without a check.
     */
    public void setListener(VehicleMainFragmentViewListener listener) {
        this.listener = listener;
    }


}
