/*
 * Holds the library's shared constants: the log tag, GATT service and characteristic UUIDs,
 * checksum frame fragments, timeouts and retry limits, update download settings, preference keys,
 * module type names and a cache age limit. Most custom UUIDs share the tail
 * "-1212-efde-1523-785feabcd123" and differ only in their first group, while the device
 * information, firmware version and client config entries use the Bluetooth base UUID form. Values
 * are fixed at compile time or at object initialisation and carry no state.
 */
package com.valberex.bluetooth.library.internal.system

import java.util.UUID

object CMInternalConstants {
    /**
     * CMBT
     */
    const val TAG = "CMBT"

    /**
     * Three entries give the same "Register" comment but hold distinct UUIDs: 155f, 1564 and 155e.
     */
    val UUID_CHARACTERISTIC_REGISTER: UUID =
        // Register
        UUID.fromString("0000155f-1212-efde-1523-785feabcd123")
    val UUID_CHARACTERISTIC_REGISTER_ID: UUID =
        // Register
        UUID.fromString("00001564-1212-efde-1523-785feabcd123")

    val UUID_CHARACTERISTIC_REGISTER_NOTIFIER: UUID =
        // Register
        UUID.fromString("0000155e-1212-efde-1523-785feabcd123")

    val UUID_METRICS_SERVICE: UUID = UUID.fromString("00001554-1212-efde-1523-785feabcd123")

    val UUID_NRF_VERSION_CHARACTERISTIC_UUID: UUID =
        UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")
    val UUID_DEVICE_INFORMATION_SERVICE: UUID =
        UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")

    const val API_MANIFEST_KEY = "valberex_api_key"
    const val SECURITY_KEY_LENGTH = 40
    /**
     * Same text as UUID_CHARACTERISTIC_REGISTER, but kept as a String, so callers must parse it
     * before comparing it with UUID values.
     */
    const val UUID_CHECKSUM_CHARACTERISTIC = "0000155f-1212-efde-1523-785feabcd123"

    val UUID_AUTH: UUID = UUID.fromString("00002558-1212-efde-1523-785feabcd123")
    val UUID_PUBLIC_KEY: UUID = UUID.fromString("00002556-1212-efde-1523-785feabcd123")
    val UUID_PRIVATE_KEY: UUID = UUID.fromString("00002555-1212-efde-1523-785feabcd123")
    val UUID_SECURITY_HASH: UUID = UUID.fromString("00002557-1212-efde-1523-785feabcd123")

    /**
     * DTC
     */
    const val DTC_ENABLED = true
    const val DTC_MODULE_NOT_RESPONDING_TIMEOUT = 60L

    /**
     * bluetooth
     */
    const val SCANNER_TIMEOUT = 30L
    val UUID_SECURITY_SERVICE: UUID = UUID.fromString("00002554-1212-efde-1523-785feabcd123")
    /**
     * Stored as a String rather than a UUID, unlike the other UUID constants.
     */
    const val CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb"
    const val REG_ID_VERSION = "FCFC"
    const val FRAME_CHUNK_SIZE = 3

    const val FM_DOWNLOAD_CHUNK = 4096
    const val FM_TEMP_DL_LOCATION = "startDeviceUpdate.zip"
    const val UPDATE_UPLOAD_MAX_RETRIES = 5
    const val UPDATE_RECONNECT_MAX_RETRIES = 10

    /**
     * CST extras
     */
    //STM extras
    const val STM_CHECKSUM_PREFIX = "F0CC01"
    const val STM_CHECKSUM_SUFFIX = "000000"

    //EXT1 extras
    const val EXT1_CHECKSUM_PREFIX = "F0CC80"
    const val EXT1_CHECKSUM_SUFFIX = "010000"

    //EXT2 extras
    const val EXT2_CHECKSUM_PREFIX = "F0CC80"
    const val EXT2_CHECKSUM_SUFFIX = "020000"

    /**
     * bluetooth connection
     */
    const val DELAY_AFTER_SERVICE_REFRESH = 2L
    const val DELAY_BETWEEN_DISCONNECT_AND_DISPOSE = 2L
    const val DELAY_BETWEEN_STOP_SCAN_START_SCAN = 2L
    const val AUTH_TIMEOUT = 60L

    /**
     * preference store
     */
    const val CONFIG_PREFERENCES = "CONFIG_PREFERENCES"
    const val CONFIG_JSON_STORE_DATE = "CONFIG_JSON_STORE_DATE"
    const val CONFIG_STORE_FM_TYPE = "CONFIG_STORE_FM_TYPE"

    /**
     * The last factor is Long, so the product is computed as a Long: 420 * 24 = 10080, * 60 =
     * 604800, * 60 = 36,288,000, which is 420 days counted in seconds.
     */
    const val MAX_CONFIG_REFRESH = 420 * 24 * 60 * 60L

    /**
     * Module type names used as plain string keys; EXT1 and EXT2 differ from EXT only by their
     * numeric suffix.
     */
    const val BLE = "BLE"
    const val NRF_BL = "NRFBL"
    const val EXT = "EXT"
    const val EXT1 = "EXT1"
    const val EXT2 = "EXT2"
    const val STM = "STM"

    const val DEFAULT_SETTING_TYPE = "slider"

    internal const val ALLOWED_CACHED_MODULE_AGE_FOR_ANDROID_10 = 30000
}
