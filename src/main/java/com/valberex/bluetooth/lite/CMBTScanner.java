package com.valberex.bluetooth.lite;

/**
 * The publicly interfaced methods of the scanner.
 */
public interface CMBTScanner {
    void scanModules();
    void stopScanningModules();
    void addDiscoveryListener(CMBTDiscoveryListener listener);
    void removeDiscoveryListener();
}
