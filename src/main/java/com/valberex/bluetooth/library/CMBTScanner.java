package com.valberex.bluetooth.library;

/**
 * This interface defines the publicly interfaced methods on the scanner.
 */
public interface CMBTScanner {
    /**
     * Both errors are checked, so callers must catch or declare them.
     */
    void scanModules() throws CMBTService.CMBTErrorNoBTModule, CMBTService.CMBTErrorNoBTPermission;
    void stopScanningModules();
    void setDiscoveryListener(CMBTDiscoveryListener listener);
    void removeDiscoveryListener();
}
