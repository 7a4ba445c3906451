/*
 * Returns true whenever the StateManager's dtc status is anything other than IDLE, including a
 * null value.
 */
package com.valberex.bluetooth.library.internal.presentation

import com.valberex.bluetooth.library.CMBTService
import com.valberex.bluetooth.library.internal.system.CMBTLogger

object CMBTServiceHelper {
    fun dtcInProgress(serviceStatus: StateManager, logger: CMBTLogger?): Boolean {
        return serviceStatus.dtcStatus.value != CMBTService.CMBTDtcStatus.IDLE
    }
}
