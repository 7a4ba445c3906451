package com.valberex.arch.fragment

/**
 * Pushed by the DFU onUpdateFailed callback; shows the error view with the last error.
 */
object FirmwareUpdateFailed : FirmwareUpdateEvent()
