/*
 * Fixed name under which raw register listeners are stored.
 */
package com.valberex.bluetooth.library.internal.repository

const val RAW_NOTIFICATION_ID: String = ""
