package com.valberex.arch.fragment

/**
 * Events pushed into FirmwareUpdateViewModel by the update screen and the DFU callbacks.
 */
sealed class FirmwareUpdateEvent
