package com.valberex.bluetooth.lite.internal.dataAccess;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Provides access to the shared preferences and a method for invalidating the cache.
 */

public class DataStoreAccess {
    private final SharedPreferences prefs;

    public DataStoreAccess(Context context) {
        this.prefs = context.getSharedPreferences("CONFIG_PREFRENCES", Context.MODE_PRIVATE);
    }

    /**
     * Setting the per-device stored date to zero marks that device's cached config as stale. The
     * key is the prefix followed by the MAC.
     */
    public void invalidateConfig(String deviceMac) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putLong("CONFIG_JSON_STORE_DATE" + deviceMac, 0);
        editor.apply();
    }

    public void setCachingEnabled(boolean enabled) {
    }
}
