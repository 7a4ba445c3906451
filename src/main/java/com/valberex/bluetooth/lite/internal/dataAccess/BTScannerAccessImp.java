/*
 * Runs a legacy LE scan and turns each device whose record holds a non-empty serial into a
 * CMBTModuleImp. onLeScan drops repeat addresses, parses the record, stores the module in the
 * shared ModuleCache and then notifies listeners. startLeScan resets the seen addresses, so a
 * device can be reported again in the next scan.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import com.valberex.bluetooth.lite.CMBTDiscoveryListener;
import com.valberex.bluetooth.lite.CMBTService;
import com.valberex.bluetooth.lite.internal.presentation.ModuleCache;
import com.valberex.bluetooth.lite.internal.system.CMInternalConstants;
import com.valberex.bluetooth.lite.internal.system.Util;
import com.valberex.bluetooth.lite.internal.types.CMBTModuleImp;
import com.valberex.bluetooth.lite.internal.types.ScanRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scans through the legacy LeScanCallback and reports each sensor module once per scan. A sensor
 * advertises manufacturer data under MANUFACTURER_ID; its serial is that data in lower-case hex.
 */
public class BTScannerAccessImp implements BluetoothAdapter.LeScanCallback, BTScannerAccess {
    private final BluetoothManager bluetoothManager;
    private final ModuleCache moduleCache;
    /**
     * Copy-on-write, so the loops in onLeScan and startLeScan iterate a snapshot and listeners
     * added or cleared meanwhile cause no ConcurrentModificationException.
     */
    private final List<CMBTDiscoveryListener> discoveryListeners = new CopyOnWriteArrayList<>();
    /**
     * Touched only under this object's lock, in onLeScan's synchronized block and the synchronized
     * startLeScan.
     */
    private final List<String> foundAddresses = new ArrayList<>();

    public BTScannerAccessImp(BluetoothManager bluetoothManager, ModuleCache moduleCache) {
        this.bluetoothManager = bluetoothManager;
        this.moduleCache = moduleCache;
    }

    @Override
    public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        synchronized (this) {
            // Callbacks repeat for the same device, so each address is looked at once per scan
            if (foundAddresses.contains(bluetoothDevice.getAddress())) return;
            foundAddresses.add(bluetoothDevice.getAddress());
        }

        // Runs outside the lock, so parsing and listener calls don't hold up other callbacks. An
        // address whose record fails to parse or yields no serial stays in foundAddresses and is
        // ignored until the next startLeScan.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        if (record == null) return;
        String serial = Util.getChipIdFromBytes(Util.getValberexManufacturerSpecificDataFromScanRecordFor(record, CMInternalConstants.MANUFACTURER_ID));
        if (serial == null || serial.isEmpty()) return;

        CMBTModuleImp module = new CMBTModuleImp(bluetoothDevice.getName(), serial, bluetoothDevice.getAddress());
        moduleCache.addModule(module);
        for (CMBTDiscoveryListener listener : discoveryListeners) {
            listener.onModuleDiscovered(module);
        }
    }

    /**
     * Stops a running scan, clears the modules found so far and starts a new scan.
     */
    @Override
    public synchronized void startLeScan() {
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter != null) adapter.stopLeScan(this);
        foundAddresses.clear();
        for (CMBTDiscoveryListener listener : discoveryListeners) {
            listener.onModulesCleared();
        }

        // A missing adapter or a false from startLeScan reaches each listener as
        // CMBTBluetoothOffError, after onModulesCleared has already gone out.
        if (adapter == null || !adapter.startLeScan(this)) {
            for (CMBTDiscoveryListener listener : discoveryListeners) {
                listener.onError(new CMBTService.CMBTBluetoothOffError());
            }
        }
    }

    @Override
    public synchronized void stopLeScan() {
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter != null) adapter.stopLeScan(this);
    }

    @Override
    public void addDiscoveryListener(CMBTDiscoveryListener listener) {
        discoveryListeners.add(listener);
    }

    @Override
    public void removeDiscoveryListener() {
        // Clears every listener at once; a single one cannot be removed.
        discoveryListeners.clear();
    }
}
