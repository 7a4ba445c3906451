/*
 * Scanning contract: start and stop an LE scan, and attach or clear discovery listeners.
 */
package com.valberex.bluetooth.lite.internal.dataAccess;

import com.valberex.bluetooth.lite.CMBTDiscoveryListener;

public interface BTScannerAccess {
    void startLeScan();

    void stopLeScan();

    void addDiscoveryListener(CMBTDiscoveryListener listener);

    void removeDiscoveryListener();
}
