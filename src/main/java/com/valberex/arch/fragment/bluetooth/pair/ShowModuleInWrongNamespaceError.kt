/*
 * Singleton view action without data, extending BluetoothPairViewAction.
 */
package com.valberex.arch.fragment.bluetooth.pair

object ShowModuleInWrongNamespaceError: BluetoothPairViewAction()
