/*
 * Holds fixed identifiers shared by the Bluetooth code: a manufacturer id and header values, the
 * GATT service and characteristic UUIDs, the client characteristic configuration descriptor UUID,
 * preference keys and the log tag.
 */
package com.valberex.bluetooth.lite.internal.system;

import java.util.UUID;

public final class CMInternalConstants {
    static public final int MANUFACTURER_ID = 0x5253;
    static public final String AIRSPY_HEADER =  "D5";

    static public final String AIRSPY_NOTIFICATION_REGISTER = "FFF4";
    static public final UUID UUID_METRICS_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static public final UUID UUID_CHARACTERISTIC_REGISTER_NOTIFIER = UUID.fromString("0000155e-1212-efde-1523-785feabcd123");
    static public final UUID UUID_CHARACTERISTIC_REGISTER_ID = UUID.fromString("00001564-1212-efde-1523-785feabcd123");
    static public final UUID UUID_CHARACTERISTIC_REGISTER = UUID.fromString("0000155f-1212-efde-1523-785feabcd123");

    /**
     * Kept as a String rather than a UUID, unlike the constants above, so callers must parse it
     * themselves.
     */
    static public final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    static public final String CONFIG_PREFRENCES = "CONFIG_PREFRENCES";
    static public final String CONFIG_JSON_STORE_DATE = "CONFIG_JSON_STORE_DATE";
    /**
     * Same value as the tag CMBTLoggerImp writes with.
     */
    static public final String TAG = "CMBTL";
}
