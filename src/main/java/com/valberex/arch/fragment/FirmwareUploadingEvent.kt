/*
 * Event pushed when the DFU listener reports the firmware upload step.
 */
package com.valberex.arch.fragment

object FirmwareUploadingEvent : FirmwareUpdateEvent()
