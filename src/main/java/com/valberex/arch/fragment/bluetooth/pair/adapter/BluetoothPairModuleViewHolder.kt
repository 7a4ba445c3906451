/*
 * Binds one module row: it fills in the name and serial text, shows or removes the divider, and
 * reports clicks by passing back the bound item.
 */
package com.valberex.arch.fragment.bluetooth.pair.adapter

import android.view.View
import android.widget.TextView
import com.valberex.blix.R

class BluetoothPairModuleViewHolder(
    private val view: View,
    private val onModuleClicked: (item: BluetoothPairModuleItem) -> Unit
) : BluetoothPairViewHolder<BluetoothPairModuleItem>(view) {

    override fun bind(item: BluetoothPairModuleItem) {
        // Views are looked up again on every bind rather than cached.
        val nameView = view.findViewById<TextView>(R.id.nameView)
        val serialView = view.findViewById<TextView>(R.id.serialView)
        val dividerView = view.findViewById<View>(R.id.dividerView)
        nameView.text = item.bluetoothName
        serialView.text = item.serial
        dividerView.visibility = if (item.showDivider) View.VISIBLE else View.GONE
        // The listener is replaced on each bind, so a recycled row reports the item it currently
        // shows.
        view.setOnClickListener {
            onModuleClicked(item)
        }
    }

}
