/*
 * Sealed base holder typed by its item, so each subclass binds only its own row kind.
 */
package com.valberex.arch.fragment.bluetooth.pair.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class BluetoothPairViewHolder<T: BluetoothPairItem>(itemView: View): RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)

}
