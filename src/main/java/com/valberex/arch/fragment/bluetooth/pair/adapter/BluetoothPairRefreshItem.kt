/*
 * Row data for the refresh button, flagging whether no devices were found.
 */
package com.valberex.arch.fragment.bluetooth.pair.adapter

data class BluetoothPairRefreshItem(val showNoItemsFound: Boolean): BluetoothPairItem()
