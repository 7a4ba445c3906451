/*
 * Display operations the fragment drives. Each show/hide pair toggles one element based on model
 * state, setData replaces the shown list, and the two notify methods report user actions that
 * could not go ahead, such as no Bluetooth adapter or no network.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import com.valberex.bluetooth.library.CMBTModule;

import java.util.List;

public interface BluetoothDeviceListViewPresenter {
    void showLoading();

    void hideLoading();

    void setData(List<CMBTModule> bluetoothModules);

    void showNoVehiclesFound();

    void hideNoVehiclesFound();

    void showEnableBluetoothButton();

    void hideEnableBluetoothButton();

    void showEnableLocationServiceButton();

    void hideEnableLocationServiceButton();

    void hideBluetoothDevicesList();

    void showBluetoothDevicesList();

    void notifyBluetoothNotAvailable();

    void notifyNoInternetConnection();
}
