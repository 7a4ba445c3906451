package com.valberex.arch.fragment.bluetooth.pair.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * A module row is the same item while its serial stays; there is only one refresh row.
 */
object BluetoothPairDiffCallback : DiffUtil.ItemCallback<BluetoothPairItem>() {
    override fun areItemsTheSame(oldItem: BluetoothPairItem, newItem: BluetoothPairItem): Boolean =
        when {
            oldItem is BluetoothPairModuleItem && newItem is BluetoothPairModuleItem -> oldItem.serial == newItem.serial
            else -> oldItem is BluetoothPairRefreshItem && newItem is BluetoothPairRefreshItem
        }

    override fun areContentsTheSame(oldItem: BluetoothPairItem, newItem: BluetoothPairItem): Boolean =
        oldItem == newItem
}
