/*
 * MapBleEvent carrying a single covered flag, with data-class equality and copy.
 */
package com.valberex.arch.fragment.newmap

internal data class OnLockButtonCovered(val covered: Boolean) : MapBleEvent()
