package com.valberex.bluetooth.lite;

public interface CMBTDiscoveryListener {
    void onModuleDiscovered(CMBTModule module);

    /**
     * Called each time a new scan starts, as it drops earlier discoveries.
     */
    void onModulesCleared();

    void onError(CMBTError error);
}
