/*
 * Passes scan start and stop and discovery listener changes straight to the scan repository, which
 * must be injected through inject before any of these calls.
 */
package com.valberex.bluetooth.lite.internal.interactor;

import com.valberex.bluetooth.lite.CMBTDiscoveryListener;
import com.valberex.bluetooth.lite.internal.repository.ScanRepository;
import com.valberex.bluetooth.lite.internal.system.Injectable;
import com.valberex.bluetooth.lite.internal.system.injection.AppComponent;

import javax.inject.Inject;

public class ScanInteractor implements Injectable<AppComponent> {
    @Inject
    ScanRepository scanRepository;

    @Override public void inject(AppComponent component) {
        component.inject(this);
    }

    public ScanInteractor() {
    }

    public void startLeScan() {
        scanRepository.startLeScan();
    }

    public void stopLeScan() {
        scanRepository.stopLeScan();
    }

    public void addDiscoveryListener(CMBTDiscoveryListener listener) {
        scanRepository.addDiscoveryListener(listener);
    }

    /**
     * No listener is passed, so which listener is removed is left to the repository.
     */
    public void removeDiscoveryListener() {
        scanRepository.removeDiscoveryListener();
    }
}
