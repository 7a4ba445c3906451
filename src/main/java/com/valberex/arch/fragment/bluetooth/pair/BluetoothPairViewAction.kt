/*
 * Sealed root of the pair screen's view actions, so a when over it can cover every case.
 */
package com.valberex.arch.fragment.bluetooth.pair

sealed class BluetoothPairViewAction
