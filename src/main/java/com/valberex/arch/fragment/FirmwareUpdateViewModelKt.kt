/*
 * Holds REASSURANCE_DELAY, the pause in milliseconds between reassurance index updates.
 */
@file:JvmName("FirmwareUpdateViewModelKt")

package com.valberex.arch.fragment

const val REASSURANCE_DELAY = 5000L
