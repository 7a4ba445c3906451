/*
 * Event that carries the current list of scanned CMBTModule values.
 */
package com.valberex.arch.fragment.bluetooth.pair

import com.valberex.bluetooth.library.CMBTModule

data class ScanModulesUpdated(val list: List<CMBTModule>): SignUpPairEvent()
