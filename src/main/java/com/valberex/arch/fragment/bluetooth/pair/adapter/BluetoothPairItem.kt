/*
 * Sealed base for pair list rows, letting the adapter switch exhaustively.
 */
package com.valberex.arch.fragment.bluetooth.pair.adapter

sealed class BluetoothPairItem
