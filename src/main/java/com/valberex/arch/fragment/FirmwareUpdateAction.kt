package com.valberex.arch.fragment

/**
 * One-off actions FirmwareUpdateViewModel sends to the update screen.
 */
sealed class FirmwareUpdateAction
