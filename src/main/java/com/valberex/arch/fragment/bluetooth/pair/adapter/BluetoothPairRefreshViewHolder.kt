/*
 * Binds the refresh row: it picks the button label from showNoItemsFound and forwards button
 * clicks to the refresh callback.
 */
package com.valberex.arch.fragment.bluetooth.pair.adapter

import android.view.View
import com.valberex.blix.R
import com.google.android.material.button.MaterialButton

class BluetoothPairRefreshViewHolder(
    private val view: View,
    private val onRefreshClick: (u: Unit) -> Unit
) : BluetoothPairViewHolder<BluetoothPairRefreshItem>(view) {

    override fun bind(item: BluetoothPairRefreshItem) {
        val bRefresh = view.findViewById<MaterialButton>(R.id.bRefresh)
        // True selects the no-devices-found text; false selects the select-vehicle prompt.
        bRefresh.setText(
            if(item.showNoItemsFound) R.string.bluetooth_pair_no_devices_found else R.string.bluetooth_pair_select_vehicle
        )
        bRefresh.setOnClickListener {
            onRefreshClick(Unit)
        }
    }

}
