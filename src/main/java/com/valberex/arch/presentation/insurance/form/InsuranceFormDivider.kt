/*
 * Binds a group divider by clearing the label and then setting groupFullName when it is present. A
 * recycled divider never keeps an old name.
 */
package com.valberex.arch.presentation.insurance.form

import android.view.View
import android.widget.TextView
import com.valberex.architecture.R

class InsuranceFormDivider(view: View) : InsuranceFormViewHolder<InsuranceGroupDivider>(view) {
    override fun bind(field: InsuranceGroupDivider) {
        itemView.findViewById<TextView>(R.id.text).run {
            text = ""
            field.groupFullName?.let { setText(it) }
        }
    }
}
