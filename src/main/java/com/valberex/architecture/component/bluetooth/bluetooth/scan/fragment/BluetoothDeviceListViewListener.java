/*
 * Actions the device-list view sends to its controller: picking a device, refreshing, and asking
 * to enable Bluetooth or location services.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import com.valberex.bluetooth.library.CMBTModule;

public interface BluetoothDeviceListViewListener {
    void onDeviceSelected(CMBTModule device);

    void onRefreshRequested();

    void enableBluetooth();

    void enableLocation();
}
