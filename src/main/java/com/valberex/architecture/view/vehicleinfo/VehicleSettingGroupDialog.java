/*
 * Dialog body that shows a title, a column of setting rows added by the caller and an optional
 * info text, and reports its save button to a VehicleSettingGroupDialogListener. The subclass
 * fills the fields once the layout is inflated, and afterViews then sets the title given to the
 * constructor.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberex.architecture.R;
import com.valberex.architecture.view.BaseView;

public class VehicleSettingGroupDialog extends BaseView {

    public LinearLayout contentHolder;

    public TextView tvTitle;

    public TextView press_save_disclaimer;

    private final String title;
    private VehicleSettingGroupDialogListener listener;

    public VehicleSettingGroupDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    protected void afterViews() {
        super.afterViews();
        tvTitle.setText(title);
    }

    public void addSettingView(View itemView) {
        contentHolder.addView(itemView);
    }

    public void setListener(VehicleSettingGroupDialogListener listener) {
        this.listener = listener;
    }

    /**
     * setListener must be called before the save button is pressed.
     */
    protected void bSaveClicked() {
        listener.onSaveClicked();
    }

    /**
     * A null text hides the disclaimer; any other string, even an empty one, shows it.
     */
    public void showInfoText(String text) {
        if (text == null)
            press_save_disclaimer.setVisibility(GONE);
        else {
            press_save_disclaimer.setText(text);
            press_save_disclaimer.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates the legacy details into the additionalInfo container and hides the disclaimer; a
     * later showInfoText call with text shows it again.
     */
    public void showLegacyS73Info() {
        ViewGroup additionalInfo = findViewById(R.id.additionalInfo);
        LayoutInflater.from(getContext()).inflate(R.layout.legacy_dialog_vehicle_settings_details, additionalInfo);
        findViewById(R.id.press_save_disclaimer).setVisibility(GONE);
    }

    /**
     * Interface corresponding to the vehicleSettingGroupDialog
     */
    public interface VehicleSettingGroupDialogListener {

        void onSaveClicked();

    }

}
