/*
 * Declares the connection contract: connecting to a module yields a DeviceInfo stream, while
 * disconnect, the Bluetooth state and subjects for connection status, disconnect events and a GATT
 * 133 disconnect signal are exposed for callers to observe.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.CMBTModule;
import com.valberex.bluetooth.lite.CMBTService;
import com.valberex.bluetooth.lite.internal.types.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

public interface ConnectRepository {
    Observable<DeviceInfo> connectAndAuthenticate(CMBTModule module);

    void disconnect();

    PublishSubject<CMBTService.CMBTServiceStatus> subscriberDisconnect();

    BehaviorSubject<Boolean> connected();

    int getBluetoothState();

    PublishSubject<Boolean> gatt133Disconnect();

    BehaviorSubject<DeviceInfo> getDeviceInfo();
}
