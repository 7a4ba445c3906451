/*
 * Immutable UI state for the pair screen: the defaults mean no scan, no pairing and an empty item
 * list.
 */
package com.valberex.arch.fragment.bluetooth.pair

import com.valberex.arch.fragment.bluetooth.pair.adapter.BluetoothPairItem

data class BluetoothPairState(
    val scanOngoing: Boolean = false,
    val recyclerViewItems: List<BluetoothPairItem> = emptyList(),
    val pairing: Boolean = false
)
