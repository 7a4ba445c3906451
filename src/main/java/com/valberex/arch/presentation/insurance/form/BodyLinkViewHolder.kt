/*
 * Binds a link row: shows linkText and runs the item's function when the row is tapped, replacing
 * the listener from an earlier bind.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.TextView

import com.valberex.architecture.R

class BodyLinkViewHolder(view: View) :
        InsuranceFormViewHolder<InsuranceItemBodyLink>(view) {

    override fun bind(field: InsuranceItemBodyLink) {
        itemView.findViewById<TextView>(R.id.link_text).setText(field.linkText)
        itemView.setOnClickListener {
            field.function()
        }
    }
}
