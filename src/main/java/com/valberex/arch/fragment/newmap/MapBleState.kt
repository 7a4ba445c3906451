/*
 * Mutable lock flags, with lockButtonVisible recomputed on each read, so true only when available
 * and uncovered.
 */
package com.valberex.arch.fragment.newmap

data class MapBleState(var lockButtonLocked: Boolean = false, var lockAvailable: Boolean = false, var lockCovered: Boolean = false) {
    val lockButtonVisible get() = lockAvailable && !lockCovered
}
