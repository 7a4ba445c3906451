/*
 * Model holding the list of Bluetooth modules found by a low-energy scan. Starting a scan
 * registers this model as the wrapper's scan listener. Each reported module is appended unless one
 * with the same address is already listed; in that case the current list is set again. The list
 * starts as null and the first discovery creates it. clearList empties the model through the
 * inherited clear.
 */
package com.valberex.architecture.standinModels;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.valberex.architecture.cmbtWrapper.CMBTWrapper;
import com.valberex.architecture.component.shared.model.SmartModel;
import com.valberex.architecture.component.shared.observable.ObservableListener;
import com.valberex.bluetooth.library.CMBTModule;
import com.valberex.bluetooth.library.internal.types.CMBTModuleImp;

import java.util.ArrayList;
import java.util.List;

public class DeviceScanResultModel extends SmartModel<List<CMBTModule>> implements CMBTWrapper.LeScanCallbackDummy {
    CMBTWrapper cmbtWrapper;

    @Override
    public void addDependency(ObservableListener observableListener) {
        super.addDependency(observableListener);
    }

    @Override
    protected List<CMBTModule> getInitialData() {
        return null;
    }

    @Override
    protected void createBindings() {


    }

    @Override
    public void onDataChanged() {

    }

    /**
     * The model registers for onLeScan and clearList before the scan begins.
     */
    private void startScan() {
        cmbtWrapper.setScanListener(this);
        cmbtWrapper.startLeScan();
    }

    private void stopScan() {
        cmbtWrapper.stopLeScan();
    }

    /**
     * Callback for a filter decision, given the chip id, device and signal strength of the
     * candidate.
     */
    interface ShouldAddListener {
        void add(String chipId, BluetoothDevice device, int rssi);

        void doNotAdd(String chipId, BluetoothDevice device, int rssi);
    }

    private boolean registerApiBtIdFilterEnabled() {
        return false;
    }

    private String getBluetoothNameFilter() {
        return ".*";
    }

    private void shouldAddDevice(String chipId, BluetoothDevice device, int rssi, ShouldAddListener shouldFilterListener) {
    }

    private void startScan(BluetoothAdapter.LeScanCallback scanCallback) {
    }

    @Override
    protected List<CMBTModule> clone(List<CMBTModule> model) {
        return new ArrayList<>(model);
    }

    // no sorting is applied; the list is returned as is
    private List<CMBTModule> sortDevicesByRssi(List<CMBTModule> devicesInfo) {
        return devicesInfo;
    }

    @Override
    public void onLeScan(CMBTModule device) {
        // Only the name, serial and address are kept; a new module object is built from them.
        deviceDiscovered(device.getName(), device.getSerial(), device.getAddress());
    }

    @Override
    public void clearList() {
        clear();
    }

    private void deviceDiscovered(final String name, final String serial, String address) {
        // For a known address nothing is added. For example, a second report for address A with
        // list [A, B] sets [A, B] again, since the sort passes the list through.
        if (containsDeviceWithAddress(address)) {
            List<CMBTModule> sortedDevicesInfo = sortDevicesByRssi(getData());
            setData(sortedDevicesInfo);
        } else {
            CMBTModule bluetoothDevice = new CMBTModuleImp(name, serial, address);
            addDevice(bluetoothDevice);
        }
    }

    private void addDevice(CMBTModule bluetoothDevice) {
        // Before the first discovery getData is null, so a fresh list is started; otherwise the
        // module is appended to the list getData returned.
        List<CMBTModule> devicesInfo = getData();
        if (devicesInfo == null) {
            devicesInfo = new ArrayList<>();
        }
        devicesInfo.add(bluetoothDevice);
        setData(sortDevicesByRssi(devicesInfo));

    }

    /**
     * Addresses are compared with TextUtils.equals, which also counts two nulls as equal. A model
     * with no data counts as an empty list.
     */
    private boolean containsDeviceWithAddress(String address) {
        if (!isDataAvailable()) {
            return false;
        }

        List<CMBTModule> devicesInfo = getData();
        for (CMBTModule deviceInfo : devicesInfo) {
            if (TextUtils.equals(address, deviceInfo.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops any running scan, then starts a new one and registers the listener again.
     */
    public void restartScan() {
        stopScan();
        startScan();
    }


}
