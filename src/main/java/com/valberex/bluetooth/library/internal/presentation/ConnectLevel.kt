/*
 * Each connection stage carries a levelNo rising in declaration order from DISPOSED (-2) through
 * IDLE (0) to INITIALIZING_COMPLETE (9), so levelNo equals ordinal minus two.
 */
package com.valberex.bluetooth.library.internal.presentation

internal enum class ConnectLevel(val levelNo: Int) {
    // disconnected
    DISPOSED(-2),
    DISCONNECTED(-1),
    IDLE(0),

    // connecting starting
    CONNECTING_STARTED(1),
    CONNECTED_BASIC(2),

    CONNECTED_AUTH(3),

    //  Waiting for update complete
    CONNECTED_WAITING_FOR_UPDATE_COMPLETE(4),


    CONNECTED_HAVE_DEVICE_INFO(5),

    // initializing
    INITIALIZING(6),
    INITIALIZING_HAVE_CONFIG(7),
    INITIALIZING_HAVE_CACHE(8),

    INITIALIZING_COMPLETE(9)
}
