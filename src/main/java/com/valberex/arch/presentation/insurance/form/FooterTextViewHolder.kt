/*
 * Binds a footer text row by putting the item's body into footer_body each time the holder is
 * bound.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.TextView
import com.valberex.architecture.R

class FooterTextViewHolder(view: View) : InsuranceFormViewHolder<InsuranceItemFooterText>(view) {
    override fun bind(field: InsuranceItemFooterText) {
        itemView.findViewById<TextView>(R.id.footer_body).run {
            setText(field.body)
        }
    }
}
