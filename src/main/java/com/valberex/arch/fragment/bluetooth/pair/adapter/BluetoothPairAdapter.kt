/*
 * Feeds a RecyclerView list of pair rows, using each row's layout id as its view type, inflating
 * the matching holder for it and forwarding clicks through the two constructor callbacks.
 * ListAdapter diffs each submitted list with BluetoothPairDiffCallback, so rows update without a
 * full refresh.
 */
package com.valberex.arch.fragment.bluetooth.pair.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.valberex.blix.R

class BluetoothPairAdapter(
    private val onRefreshClicked: (u: Unit) -> Unit,
    private val onModuleClicked: (item: BluetoothPairModuleItem) -> Unit
) : ListAdapter<BluetoothPairItem, BluetoothPairViewHolder<BluetoothPairItem>>(
    BluetoothPairDiffCallback
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BluetoothPairViewHolder<BluetoothPairItem> {
        // The view type is a layout id, so it can be inflated directly; getItemViewType must
        // return only ids handled below.
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            // The unchecked cast widens the typed holder to the shared generic type; bind is only
            // safe because getItemViewType pairs each layout with its matching item class.
            R.layout.view_bluetooth_pair_device -> BluetoothPairModuleViewHolder(
                view,
                onModuleClicked
            ) as BluetoothPairViewHolder<BluetoothPairItem>
            R.layout.view_bluetooth_pair_refresh -> BluetoothPairRefreshViewHolder(
                view,
                onRefreshClicked
            ) as BluetoothPairViewHolder<BluetoothPairItem>
            else -> throw IllegalAccessException("Unknown viewtype: $viewType")
        }
    }

    override fun onBindViewHolder(holder: BluetoothPairViewHolder<BluetoothPairItem>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        // No else branch is needed because BluetoothPairItem is sealed; a new subclass needs a
        // branch here and one in onCreateViewHolder.
        return when(getItem(position)) {
            is BluetoothPairModuleItem -> R.layout.view_bluetooth_pair_device
            is BluetoothPairRefreshItem -> R.layout.view_bluetooth_pair_refresh
        }
    }
}
