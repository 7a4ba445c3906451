/*
 * Singleton view action with no arguments that leads to the pairing error destination.
 */
package com.valberex.arch.fragment.bluetooth.pair

object NavigateToBluetoothPairError : BluetoothPairViewAction()
