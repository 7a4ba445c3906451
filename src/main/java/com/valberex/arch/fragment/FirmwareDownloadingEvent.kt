package com.valberex.arch.fragment

/**
 * Pushed by the DFU onDownloading callback; sets the downloading step text.
 */
object FirmwareDownloadingEvent : FirmwareUpdateEvent()
