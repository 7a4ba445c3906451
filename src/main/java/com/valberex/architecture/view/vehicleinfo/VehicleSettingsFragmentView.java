/*
 * Renders vehicle settings as a list of tappable group rows and, when a group is opened, shows an
 * AlertDialog holding either radio options or percentage sliders. Rows are matched to data by tag,
 * so repeated setVehicleSettings calls update existing rows instead of adding new ones. User
 * choices flow back through the listener: radios report each change at once, while sliders report
 * only changed, enabled values when the dialog's own listener fires. The last dialog shown is kept
 * in settingsDialog so hide and disable can close it, and the restore click and slider save are
 * also logged to Firebase Analytics.
 */
package com.valberex.architecture.view.vehicleinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valberex.arch.utils.BleConfigUtilsKt;
import com.valberex.architecture.Utils;
import com.valberex.architecture.VehicleSettingGroupDialogBuilder;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingGroupDialogDataHolder;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingRowDataHolder;
import com.valberex.architecture.component.vehicle.fragment.settings.VehicleSettingsFeatureFragmentPresenter;
import com.valberex.architecture.standinModels.VehicleSetting;
import com.valberex.architecture.view.BaseView;
import com.valberex.architecture.widget.BaseSettingValueView;
import com.valberex.architecture.widget.PercentageChanger;
import com.valberex.architecture.widget.PercentageChanger_;
import com.valberex.architecture.widget.RadioChanger;
import com.valberex.architecture.widget.RadioChanger_;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout fields below are assigned by onViewChanged in VehicleSettingsFragmentView_, so they
 * stay null until that has run and the presenter callbacks must not arrive earlier.
 */
public class VehicleSettingsFragmentView extends BaseView implements VehicleSettingsFeatureFragmentPresenter {

    LinearLayout settingsHolder;
    View bRestoreDefaults;
    TextView press_save_disclaimer;
    CMBTWrapper cmbtWrapper;
    private VehicleSettingsFragmentViewListener listener;
    /**
     * Most recently created group dialog: null until the first showVehicleSettingGroup call and
     * replaced by each later call, so only that dialog is dismissed by hide, disable and the
     * dialog listeners.
     */
    private AlertDialog settingsDialog;
    private Disposable disposable = Disposables.disposed();
    /**
     * Obtained once from the construction Context and used for the restore and save click events.
     */
    private final FirebaseAnalytics firebase;

    public VehicleSettingsFragmentView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        firebase = FirebaseAnalytics.getInstance(context);
    }

    public void setListener(VehicleSettingsFragmentViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVehicleSettings(List<VehicleSettingRowDataHolder> vehicleSettingRowDataHolders) {

        // Each holder's id is the row's tag: a row found by findViewWithTag is reused, otherwise
        // one is built, tagged and appended. Rows are never removed, so ids [3, 5] followed by [5]
        // refresh row 5 and leave row 3 as it was.
        for (VehicleSettingRowDataHolder dataHolder : vehicleSettingRowDataHolders) {
            Utils.logd("setVehicleSettings");
            ListItemVehicleSettingGroup settingGroup = (ListItemVehicleSettingGroup) settingsHolder.findViewWithTag(dataHolder.id);
            if (settingGroup == null) {
                settingGroup = ListItemVehicleSettingGroup_.build(getContext());
                settingGroup.setTag(dataHolder.id);
                // The tag is read back with an Integer cast, so dataHolder.id must be stored as an
                // Integer, and the listener must be set before any row is tapped.
                settingGroup.setOnClickListener(v -> listener.onVehicleSettingGroupClicked((Integer) v.getTag()));
                settingsHolder.addView(settingGroup);
            }
            settingGroup.setTitle(dataHolder.title);
            settingGroup.setValue(dataHolder.value);
        }

    }

    /**
     * Hides the rows and the restore button and closes an open group dialog, so no change can be
     * made while settings are hidden.
     */
    @Override
    public void hideVehicleSettings() {
        settingsHolder.setVisibility(View.GONE);
        bRestoreDefaults.setVisibility(View.GONE);
        if ((settingsDialog != null) && settingsDialog.isShowing())
            settingsDialog.dismiss();
    }

    /**
     * Rows stay visible but disabled, and any open dialog is closed; setVehicleSettingsEnabled
     * later does not reopen it.
     */
    @Override
    public void setVehicleSettingsDisabled() {
        settingsHolder.setVisibility(View.VISIBLE);
        bRestoreDefaults.setVisibility(VISIBLE);
        settingsHolder.setEnabled(false);
        bRestoreDefaults.setEnabled(false);
        if ((settingsDialog != null) && settingsDialog.isShowing())
            settingsDialog.dismiss();
    }

    /**
     * Undoes both methods above for the rows and button; settingsDialog is left untouched.
     */
    @Override
    public void setVehicleSettingsEnabled() {
        settingsHolder.setVisibility(View.VISIBLE);
        bRestoreDefaults.setVisibility(VISIBLE);
        settingsHolder.setEnabled(true);
        bRestoreDefaults.setEnabled(true);
    }

    /**
     * A fresh dialog is built on each call, and the first holder's viewType decides whether the
     * whole group is shown as radios or as sliders.
     */
    @Override
    public void showVehicleSettingGroup(int tag, String nameRes, VehicleSettingGroupDialogDataHolder[] vehicleSettingsGroupDialogDataHolders) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        VehicleSettingGroupDialog dialogView = VehicleSettingGroupDialogBuilder.build(getContext(), getStringByResId(nameRes));
        if (areRadios(vehicleSettingsGroupDialogDataHolders)) {
            setUpRadios(dialogView, vehicleSettingsGroupDialogDataHolders);
        } else {
            setUpSliders(dialogView, vehicleSettingsGroupDialogDataHolders);
        }
        builder.setView(dialogView);
        // The dialog is stored before it is shown so the changers' listeners and hide or disable
        // can dismiss it later.
        settingsDialog = builder.create();
        settingsDialog.show();
    }


    /**
     * Only element 0 is inspected, so the array must be non-empty.
     */
    private boolean areRadios(VehicleSettingGroupDialogDataHolder[] vehicleSettingsGroupDialogDataHolders) {
        return vehicleSettingsGroupDialogDataHolders[0].viewType == VehicleSetting.SettingType.radio_button;

    }

    /**
     * Only the first holder is used: one radio per integer from minValue to maxValue inclusive,
     * with currentValue selecting the checked one. Selections go to the listener as soon as they
     * are made, not when the dialog closes.
     */
    private void setUpRadios(VehicleSettingGroupDialog dialogView, VehicleSettingGroupDialogDataHolder[] vehicleSettingsGroupDialogDataHolders) {
        HashMap<Integer, BaseSettingValueView> changerMap = new HashMap<>();
        if (vehicleSettingsGroupDialogDataHolders.length > 0) {
            VehicleSettingGroupDialogDataHolder dataHolder = vehicleSettingsGroupDialogDataHolders[0];
            dialogView.showInfoText(getDisclaimerText(dataHolder.nameRes));
            // Example: minValue 0 and maxValue 2 try values 0, 1 and 2; if only
            // "<nameRes>_title_0" and "<nameRes>_title_2" resolve, the dialog shows two options
            // with 1 skipped.
            for (long i = dataHolder.minValue; i <= dataHolder.maxValue; i++) {
                final RadioChanger changer = RadioChanger_.build(getContext());
                changer.setCurrentValue((int) i);
                // values without a localized title are not offered as options
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(dataHolder.nameRes).append("_title_").append(changer.getCurrentValue());
                String setting = BleConfigUtilsKt.getStringRes(stringBuilder.toString(), getContext());
                // A lookup result equal to the key itself is treated as no such string.
                if (!setting.equals(stringBuilder.toString())) {
                    changer.setNameText(setting);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(dataHolder.nameRes).append("_subtitle_").append(changer.getCurrentValue());
                    setting = BleConfigUtilsKt.getStringRes(stringBuilder.toString(), getContext());
                    // A missing subtitle clears the info text rather than showing the raw key.
                    if (setting.equals(stringBuilder.toString()))
                        changer.setInfoText(null);
                    else
                        changer.setInfoText(setting);
                    // currentValue is compared with the long loop value, not with the int held by
                    // the changer.
                    if (dataHolder.currentValue == i)
                        changer.radioButton.setChecked(true);
                    // On a check, the new value is sent straight to the listener and every other
                    // radio in changerMap is unchecked by hand, since each radio lives in its own
                    // changer view.
                    changer.radioButton.setOnClickListener(v -> {
                        if (changer.radioButton.isChecked()) {
                            listener.onSettingChanged(dataHolder.settingId, changer.getCurrentValue());
                            deselectOtherRadios(changer.getCurrentValue(), changerMap);
                        }
                    });
                    dialogView.addSettingView(changer);
                    // Only options added to the dialog enter the map, keyed by their value, so
                    // deselectOtherRadios touches exactly the visible radios.
                    changerMap.put(changer.getCurrentValue(), changer);
                }
            }
        }
        // For radios the dialog listener only closes the dialog, because each change has already
        // been sent.
        dialogView.setListener(() -> settingsDialog.dismiss());
    }

    /**
     * Returns the "<nameRes>_disclaimer" string, or null when the lookup returns the key
     * unchanged, meaning no text exists.
     */
    private String getDisclaimerText(String nameRes) {

        StringBuilder disclaimerText = new StringBuilder();
        disclaimerText.append(nameRes).append("_disclaimer");
        String translation = BleConfigUtilsKt.getStringRes(disclaimerText.toString(), getContext());
        if(disclaimerText.toString().equals(translation))
            return null;
        else
            return translation;
    }

    /**
     * Walks the whole map, checking the radio whose key equals set and unchecking all others; each
     * value must be a RadioChanger or the cast fails.
     */
    private void deselectOtherRadios(Integer set, HashMap<Integer, BaseSettingValueView> changerMap) {
        for (Map.Entry<Integer, BaseSettingValueView> entry : changerMap.entrySet()) {
            if (!set.equals(entry.getKey())) {
                ((RadioChanger) entry.getValue()).radioButton.setChecked(false);
            } else {
                ((RadioChanger) entry.getValue()).radioButton.setChecked(true);
            }
        }
    }

    /**
     * One PercentageChanger per holder, built with its range, current progress, unit and enabled
     * flag; nothing is sent while dragging. When the dialog listener fires, the dialog closes,
     * each enabled holder whose changer value differs from currentValue is reported, and a save
     * event is logged. Example: currentValue 40 with the slider left at 40 sends nothing; moved to
     * 55 it sends onSettingChanged(settingId, 55).
     */
    private void setUpSliders(VehicleSettingGroupDialog dialogView, VehicleSettingGroupDialogDataHolder[] vehicleSettingsGroupDialogDataHolder) {
        HashMap<VehicleSettingGroupDialogDataHolder, BaseSettingValueView> changerMap = new HashMap<>();
        for (VehicleSettingGroupDialogDataHolder dataHolder : vehicleSettingsGroupDialogDataHolder) {
            Utils.logd("showVehicleSettingGroup " + dataHolder.currentProgress);
            final PercentageChanger changer = PercentageChanger_.build(getContext(), getStringByResId(dataHolder.nameRes), dataHolder.minValue, dataHolder.maxValue, dataHolder.currentProgress, dataHolder.unit, dataHolder.enabled);
            dialogView.addSettingView(changer);
            // Keyed by the holder object, so its equals and hashCode decide whether two holders
            // share an entry, and HashMap iteration gives changes to the listener in no defined
            // order.
            changerMap.put(dataHolder, changer);
        }
        dialogView.setListener(() -> {
            settingsDialog.dismiss();
            for (Map.Entry<VehicleSettingGroupDialogDataHolder, BaseSettingValueView> entry : changerMap.entrySet()) {
                // Disabled holders are never reported, whatever value their slider shows.
                if(entry.getKey().enabled){
                    if(entry.getValue().getCurrentValue() != entry.getKey().currentValue){
                        listener.onSettingChanged(entry.getKey().settingId, entry.getValue().getCurrentValue());
                    }
                }
            }
            firebase.logEvent("save_motor_parameters_clicked",null);
        });
    }

    /**
     * Attached to the restore button in VehicleSettingsFragmentView_.onViewChanged; it notifies
     * the listener first, then logs the analytics event.
     */
    void bRestoreDefaultsClicked() {
        listener.onRestoreDefaultVehicleSettingsClicked();
        firebase.logEvent("restore_motor_parameters_clicked",null);
    }


}
