/*
 * Thin wrapper that forwards scan start and stop and discovery-listener changes to the injected
 * BTScannerAccess, keeping no state of its own. inject must run first, since scannerAccess is null
 * until the component sets it.
 */
package com.valberex.bluetooth.lite.internal.repository;

import com.valberex.bluetooth.lite.CMBTDiscoveryListener;
import com.valberex.bluetooth.lite.internal.dataAccess.BTScannerAccess;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;

import javax.inject.Inject;

public class ScanRepository implements Injectable<AppComponent> {

    @Inject
    BTScannerAccess scannerAccess;

    public ScanRepository() {
    }

    @Override
    public void inject(AppComponent component) {
        component.inject(this);
    }

    public void startLeScan() {
        scannerAccess.startLeScan();
    }

    public void stopLeScan() {
        scannerAccess.stopLeScan();
    }

    /**
     * Takes no argument, so which listener is removed is decided by BTScannerAccess.
     */
    public void removeDiscoveryListener() {
        scannerAccess.removeDiscoveryListener();
    }

    public void addDiscoveryListener(CMBTDiscoveryListener listener) {
        scannerAccess.addDiscoveryListener(listener);
    }

}
