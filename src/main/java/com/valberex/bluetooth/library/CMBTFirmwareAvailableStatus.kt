package com.valberex.bluetooth.library

/**
 * UPDATE_INFO_REQUESTED means it is not yet known whether an update exists.
 */
enum class CMBTFirmwareAvailableStatus {

    /**
     * The status of the firmware update is currently unknown and is being requested.
     */
    UPDATE_INFO_REQUESTED,

    /**
     * Indicates a firmware update is available.
     */
    UPDATE_AVAILABLE,

    /**
     * Indicates a firmware update is not available.
     */
    NO_UPDATE_AVAILABLE,
}
