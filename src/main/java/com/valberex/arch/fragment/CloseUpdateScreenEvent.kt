package com.valberex.arch.fragment

/**
 * Pushed by the close buttons; detaches the DFU listener and closes the screen.
 */
object CloseUpdateScreenEvent : FirmwareUpdateEvent()
