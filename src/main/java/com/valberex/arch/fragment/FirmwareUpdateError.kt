package com.valberex.arch.fragment

/**
 * Pushed by the DFU onError callback; the message is kept for the error view.
 */
data class FirmwareUpdateError(val error: String) : FirmwareUpdateEvent()
