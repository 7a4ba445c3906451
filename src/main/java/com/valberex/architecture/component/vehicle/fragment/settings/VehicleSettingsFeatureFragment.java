/*
 * Drives the vehicle settings screen from the vehicle configuration and the Bluetooth
 * authentication state. Two subscriptions on hasSettings decide whether the section is enabled,
 * disabled or hidden, and rebuild the list rows whenever settings exist. View callbacks either
 * forward changes and restore-defaults requests to cmbtWrapper, or open a group dialog. The group
 * is found by the same filter used to build the rows, so the row ids and the dialog tag refer to
 * the same positions. Values are turned into text and slider progress through unitPrinter,
 * together with the availability flags in vehicleSettingsValueModel.
 */
package com.valberex.architecture.component.vehicle.fragment.settings;

import com.valberex.arch.utils.BleConfigUtilsKt;
import com.valberex.architecture.UnitPrinterBuilder;
import com.valberex.architecture.Utils;
import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.bluetooth.dataparser.ValberexUserVehicleDataParserComponent;
import com.valberex.architecture.component.bluetooth.dataparser.model.VehicleSettingsValueModel;
import com.valberex.architecture.component.shared.BaseControllerFragment;
import com.valberex.architecture.standinModels.BluetoothAuthenticationStateModel;
import com.valberex.architecture.standinModels.VehicleConfigModel;
import com.valberex.architecture.standinModels.VehicleSetting;
import com.valberex.architecture.standinModels.VehicleSettingsGroup;
import com.valberex.architecture.view.vehicleinfo.VehicleSettingsFragmentView;
import com.valberex.architecture.view.vehicleinfo.VehicleSettingsFragmentViewListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VehicleSettingsFeatureFragment extends BaseControllerFragment<VehicleSettingsFeatureFragmentListener, VehicleSettingsFeatureFragmentPresenter> implements VehicleSettingsFragmentViewListener {

    @Bean
    BluetoothAuthenticationStateModel bluetoothAuthenticationStateModel;

    @Bean
    ValberexUserVehicleDataParserComponent valberexUserVehicleDataParserComponent;
    @Bean
    VehicleSettingsValueModel vehicleSettingsValueModel;
    @Bean
    VehicleConfigModel vehicleConfigModel;
    @Bean
    CMBTWrapper cmbtWrapper;

    @Override
    protected void bindModels() {
        setupVehicleSettingBinder();
        setupVehicleSettingStateBinder();
    }

    /**
     * With settings present, the outcome depends on authentication: authenticated enables the
     * section, unauthenticated disables it, and no settings hides it. The authentication value is
     * read again at each hasSettings emission rather than observed.
     */
    private void setupVehicleSettingStateBinder() {
        addDisposable(
                vehicleConfigModel.hasSettings()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean hasSettings) throws Exception {
                                Utils.logd("hasSettings "+hasSettings+
                                        " authModel : "+bluetoothAuthenticationStateModel.getData());

                                // Emissions that arrive while no presenter is attached are
                                // dropped.
                                if (getPresenter() == null) return;
                                if(hasSettings && bluetoothAuthenticationStateModel.getData()){
                                    getPresenter().setVehicleSettingsEnabled();
                                }else if(hasSettings && !bluetoothAuthenticationStateModel.getData()){
                                    getPresenter().setVehicleSettingsDisabled();
                                }else{
                                    getPresenter().hideVehicleSettings();
                                }
                            }
                        }));
    }

    /**
     * False values are filtered out, and switchMap drops the previous settings stream whenever
     * hasSettings emits true again, so only the latest row list reaches the presenter.
     */
    private void setupVehicleSettingBinder() {

        addDisposable(
                vehicleConfigModel.hasSettings()
                        .filter(hasSettings -> hasSettings)
                        .switchMap(hasSettings -> getVehicleSettingRowDataHolders())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<VehicleSettingRowDataHolder>>() {
                            @Override
                            public void accept(List<VehicleSettingRowDataHolder> vehicleSettingRowDataHolders) throws Exception {
                                if (getPresenter() == null) return;
                                getPresenter().setVehicleSettings(vehicleSettingRowDataHolders);

                            }
                        }));
    }

    /**
     * The root view must be a VehicleSettingsFragmentView, otherwise the cast throws
     * ClassCastException.
     */
    @AfterViews
    void afterViews() {
        ((VehicleSettingsFragmentView) requireView()).setListener(this);
    }

    @Override
    public void onVehicleSettingGroupClicked(int tag) {
        showVehicleSettingsGroup(tag);
    }

    @Override
    public void onRestoreDefaultVehicleSettingsClicked() {
        restoreDefaults();
    }

    @Override
    public void onSettingChanged(String settingId, int currentProgress) {
        changeSetting(settingId, currentProgress);
    }

    private void restoreDefaults() {
        cmbtWrapper.restoreSettingsDefaults();
    }

    /**
     * Does nothing unless authenticated; take(1) reads the current settings once instead of
     * staying subscribed.
     */
    private void showVehicleSettingsGroup(int tag) {
        if (!bluetoothAuthenticationStateModel.getData())
            return;
        addDisposable(
                vehicleConfigModel.getSettings().take(1)
                        .subscribe(new Consumer<VehicleSettingsGroup[]>() {
                            // Example: with groups A (titled), B (untitled) and C (titled), the
                            // rows get ids 0 and 1, and tag 1 picks C from the filtered array [A,
                            // C].
                            @Override
                            public void accept(VehicleSettingsGroup[] vehicleSettingsGroups) throws Exception {
                                // tag is the row's index among the groups that have a title,
                                // as the rows were built.
                                VehicleSettingsGroup vehicleSettingGroup = Arrays.stream(vehicleSettingsGroups)
                                        .filter(group -> !BleConfigUtilsKt.getStringRes(group.getNameRes(), requireContext()).equals(group.getNameRes()))
                                        .toArray(VehicleSettingsGroup[]::new)[tag];
                                getPresenter().showVehicleSettingGroup(tag, vehicleSettingGroup.getNameRes(), createVehicleSettingsGroupDialogDataHolder(vehicleSettingGroup, unitPrinter));
                            }
                        })
        );
    }

    private void changeSetting(String settingIdentifier, int value) {
        cmbtWrapper.changeSetting(settingIdentifier, value);
    }

    /**
     * Each settings emission produces a fresh row list; index advances only for kept groups, so
     * ids run 0..n-1 without gaps.
     */
    private Observable<List<VehicleSettingRowDataHolder>> getVehicleSettingRowDataHolders() {
        return vehicleConfigModel.getSettings()
                .map(vehicleSettingsGroups -> {
                    int index = 0;
                    List<VehicleSettingRowDataHolder> vehicleSettingRowDataHolders = new ArrayList<>();
                    for (VehicleSettingsGroup vehicleSettingsGroup : vehicleSettingsGroups) {
                        VehicleSettingRowDataHolder rowDataHolder = new VehicleSettingRowDataHolder();
                        rowDataHolder.title = BleConfigUtilsKt.getStringRes(vehicleSettingsGroup.getNameRes(), requireContext());
                        // A result equal to the raw name means no string resource matched, so the
                        // group gets no row.
                        if (rowDataHolder.title.equals(vehicleSettingsGroup.getNameRes())){
                            //no title available, do not add element
                            Utils.loge("No string found for "+rowDataHolder.title);
                            continue;
                        }
                        rowDataHolder.id = index++;
                        rowDataHolder.value = "";
                        rowDataHolder.value = getSettingHolderValue(vehicleSettingsGroup.getVehicleSettings());
                        vehicleSettingRowDataHolders.add(rowDataHolder);
                    }
                    return vehicleSettingRowDataHolders;
                });
    }

    /**
     * The row summary is built from the group's settings, and an empty array is not handled. For a
     * radio button, the resource name is the setting name plus "_title_" plus the truncated value,
     * e.g. name "mode" with value 2.0 gives "mode_title_2". Otherwise each setting contributes a
     * localized number and unit, or "--" when no data is available, joined by ", ".
     */
    private String getSettingHolderValue(VehicleSetting[] vehicleSettings) {


            // Only the first setting's type decides the format for the whole group.
            if (vehicleSettings[0].getType().equals(VehicleSetting.SettingType.radio_button)) {
                return BleConfigUtilsKt.getStringRes(vehicleSettings[0].getNameRes() + "_title_" + (int) vehicleSettings[0].getValue(), requireContext());
            } else {
                String value = "";
                for (VehicleSetting vehicleSetting : vehicleSettings) {
                    if (vehicleSettingsValueModel.isDataForVehicleSettingAvailable(vehicleSetting.getUniqueIdentifier())) {
                        // The raw value is truncated to a long before unit conversion, so 12.7 is
                        // converted as 12.
                        value = String.format(Locale.getDefault(), "%s%d", value, unitPrinter.convertToLocalizedValue((long) getNormalizedValueForVehicleSetting(vehicleSetting), vehicleSetting.getUnit()));
                        value = String.format(Locale.getDefault(), "%s %s", value, unitPrinter.printLocalizedUnit(vehicleSetting.getUnit()));
                    } else {
                        value = String.format(Locale.getDefault(), "%s--", value);
                    }
                    // Example: two settings, the first with data and the second without, give
                    // "<value> <unit>, --"; the separator is skipped after the last entry.
                    if (Arrays.asList(vehicleSettings).indexOf(vehicleSetting) != vehicleSettings.length - 1) {
                        value = String.format(Locale.getDefault(), "%s, ", value);
                    }
                }
                return value;
            }

    }

    /**
     * Returns the raw value unchanged; progress and summary both go through here.
     */
    private double getNormalizedValueForVehicleSetting(VehicleSetting vehicleSetting) {
        return vehicleSetting.getValue();
    }


    //create adapter data stuff
    private VehicleSettingGroupDialogDataHolder[] createVehicleSettingsGroupDialogDataHolder(VehicleSettingsGroup vehicleSettingGroup, UnitPrinterBuilder.UnitPrinter unitPrinter) {
        // One dialog holder per setting, kept in the group's order.
        VehicleSettingGroupDialogDataHolder[] vehicleSettingGroupDialogDataHolders = new VehicleSettingGroupDialogDataHolder[vehicleSettingGroup.getVehicleSettings().length];
        VehicleSetting[] vehicleSettings = vehicleSettingGroup.getVehicleSettings();
        for (int i = 0; i < vehicleSettings.length; i++) {
            vehicleSettingGroupDialogDataHolders[i] = vehicleSettingGroupDialogDataHolderFromVehicleSetting(vehicleSettings[i], unitPrinter);
        }
        return vehicleSettingGroupDialogDataHolders;
    }

    private VehicleSettingGroupDialogDataHolder vehicleSettingGroupDialogDataHolderFromVehicleSetting(VehicleSetting vehicleSetting, UnitPrinterBuilder.UnitPrinter unitPrinter) {
        VehicleSettingGroupDialogDataHolder vehicleSettingGroupDialogDataHolder = new VehicleSettingGroupDialogDataHolder();
        Utils.logd("Setting nameRes = "+vehicleSetting.getNameRes());
        vehicleSettingGroupDialogDataHolder.nameRes = vehicleSetting.getNameRes();
        vehicleSettingGroupDialogDataHolder.unit = unitPrinter.printLocalizedUnit(vehicleSetting.getUnit());
        vehicleSettingGroupDialogDataHolder.settingId = vehicleSetting.getUniqueIdentifier();
        vehicleSettingGroupDialogDataHolder.viewType = vehicleSetting.getType();
        // Without data, the holder stays disabled and progress, value, min and max keep their zero
        // defaults.
        if (vehicleSettingsValueModel.isDataForVehicleSettingAvailable(vehicleSetting.getUniqueIdentifier())) {

            vehicleSettingGroupDialogDataHolder.enabled = true;

            vehicleSettingGroupDialogDataHolder.currentProgress = getCurrentProgressForVehicleSetting(vehicleSetting);
            vehicleSettingGroupDialogDataHolder.currentValue = vehicleSetting.getValue();
            Utils.logd("Current progress set to "+vehicleSettingGroupDialogDataHolder.currentProgress);

            // Min and max are converted to the localized unit, while currentProgress is computed
            // from the raw min, max and value.
            vehicleSettingGroupDialogDataHolder.minValue = unitPrinter.convertToLocalizedValue(vehicleSetting.getMinValue(), vehicleSetting.getUnit());
            vehicleSettingGroupDialogDataHolder.maxValue = unitPrinter.convertToLocalizedValue(vehicleSetting.getMaxValue(), vehicleSetting.getUnit());
        } else {
            vehicleSettingGroupDialogDataHolder.enabled = false;
        }

        return vehicleSettingGroupDialogDataHolder;
    }

    private int getCurrentProgressForVehicleSetting(VehicleSetting vehicleSetting) {

        return calculateProgressForVehicleSetting(vehicleSetting, getNormalizedValueForVehicleSetting(vehicleSetting));
    }

    /**
     * Progress is the percentage of the way from min to max. Example: min 10, max 30 and value
     * 25.9 give range 20 and tmpValue 15 after truncation, so 1500 / 20 = 75. Values outside the
     * range give progress below 0 or above 100.
     */
    private int calculateProgressForVehicleSetting(VehicleSetting vehicleSetting, double value) {
        long range = vehicleSetting.getMaxValue() - vehicleSetting.getMinValue();
        long tmpValue = (long) (value - vehicleSetting.getMinValue());

        int progress = (int) Math.round(tmpValue * 100.0 / range);
        return progress;
    }

}
