package com.valberex.bluetooth.library.internal.repository

import com.valberex.bluetooth.library.internal.types.DeviceInfo

/**
 * True only when all four version fields are non-null, fmType included.
 */
fun versionInfoReady(it: DeviceInfo): Boolean {
    return it.stmVersion != null &&
            it.fmType != null &&
            it.btleVersion != null &&
            it.nrfBlVersion != null
}
