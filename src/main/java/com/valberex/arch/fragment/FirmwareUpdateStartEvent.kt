package com.valberex.arch.fragment

/**
 * Pushed by the start and retry buttons; starts the update.
 */
object FirmwareUpdateStartEvent : FirmwareUpdateEvent()
