package com.valberex.arch.fragment

/**
 * Pushed when the update starts or DFU reports progress; shows the installing step.
 */
object FirmwareUpdateInProgressEvent : FirmwareUpdateEvent()
