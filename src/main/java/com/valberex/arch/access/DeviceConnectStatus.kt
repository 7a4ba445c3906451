/*
 * Connection states for a device; UNSET marks readings that carry no connection state.
 */
package com.valberex.arch.access

enum class DeviceConnectStatus {CONNECTED, CONNECTING, NOT_CONNECTED, UNSET }
