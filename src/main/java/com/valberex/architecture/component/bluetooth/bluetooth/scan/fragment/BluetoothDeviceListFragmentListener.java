/*
 * Callback the host implements to get the device the user picked, and only while a network is
 * connected.
 */
package com.valberex.architecture.component.bluetooth.bluetooth.scan.fragment;

import com.valberex.bluetooth.library.CMBTModule;

public interface BluetoothDeviceListFragmentListener {

    void onNearbyBluetoothDeviceSelected(CMBTModule device);

}
